/*
 * A button labelled "knock" that listens to its own clicks and hands each one to the game activity
 * it was given at construction.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanremex.kondi.gin.GameActivity;

public class KnockButton extends Button implements View.OnClickListener{
	GameActivity mActivity;
	public KnockButton(Context context, GameActivity ref) {
		super(context);
		mActivity = ref;
		setText("knock");
		setOnClickListener(this);
	}
	//tell the activity that the user has pressed knock
	public void onClick(View v) {
		mActivity.knockButtonClick();
	}
}

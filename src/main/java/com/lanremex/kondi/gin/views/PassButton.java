package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanremex.kondi.gin.GameActivity;

/**
 * button to tell the game that the current
 * player is passing the turn to the next one.
 *
 */
public class PassButton extends Button implements View.OnClickListener{
	GameActivity mActivityReference;
	public PassButton(Context context, GameActivity ref) {
		super(context);
		mActivityReference = ref;
		setText("pass");
		setOnClickListener(this);
	}
	public void onClick(View v) {
		// The turn pass itself is handled by the activity.
		mActivityReference.passTurn();
	}
}

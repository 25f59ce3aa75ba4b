package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.widget.TextView;

import com.lanremex.kondi.gin.GameActivity;

public class Pointer extends TextView{
	GameActivity mActivity;
	public Pointer(Context context, GameActivity ref) {
		super(context);
		mActivity = ref;
	}
	/**
	 * @return the points of the player, this number is used in displaying
	 */
	public int calculatePoints(){
		// This base class always reports 0 points.
		return 0;
	}
}

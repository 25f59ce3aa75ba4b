/*
 * Label that shows the player's current deadwood count over a rounded dark background.
 * calculatePoints asks the game activity for the value, colours the text red when it is over the
 * multiplayer limit and green otherwise, then updates and returns it.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.MultiplayerGinActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.util.ImageHelper;

public class GinPointer extends Pointer {
	String mDescribe;

	public GinPointer(Context context, GameActivity ref) {
		super(context, ref);
		mDescribe = getContext().getResources().getString(R.string.deadwood);
		this.setGravity(Gravity.CENTER);
		setBackground(new BitmapDrawable(getResources(),
				ImageHelper.getRoundedCornerBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.deadwood_bacground),
						Color.BLACK, 30, 30, getContext())));
		// Two lines are reserved so the label and the number can wrap onto separate lines.
		setLines(2);

	}

	@Override
	public int calculatePoints() {
		int deadwood = mActivity.getCurrentDeadWood();
		// Only a value strictly above DEADWOOD_LIMIT turns red, so a count equal to the limit
		// still shows green.
		if (deadwood > MultiplayerGinActivity.DEADWOOD_LIMIT) {
			setTextColor(getContext().getResources().getColor(
					R.color.deadwood_color_red));
		} else {
			setTextColor(getContext().getResources().getColor(
					R.color.deadwood_color_green));
		}
		// The number is appended straight after the deadwood string with no separator.
		setText(mDescribe + "" + deadwood);
		invalidate();
		return deadwood;
	}

}

package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.util.Log;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;

/**
 * used to update the knocked / ginned player about their deadwood
 */
public class KnockedGinPointer extends GinPointer {
	private static final String TAG="KnockedGinPointer";
		static String sPoints;
		int mPoints;
		public KnockedGinPointer(Context context, GameActivity ref) {
			super(context, ref);
			setLines(2);
		}
		public void setPoints(int points){
			mPoints=points;
			setTextColor(getContext().getResources().getColor(R.color.deadwood_color_green));
			// Reloaded on every call. The text is the points label followed by the number, e.g.
			// 12.
			sPoints = getResources().getString(R.string.points);
			Log.v(TAG,"points set to "+points+"   "+getText());
			setText(sPoints+points);
			this.invalidate();
		}
		/**
		 * shows the given header text instead of the points
		 * @param points
		 * @param header
		 */
		public void setPoints(int points, String header) {
			// The header variant uses 11-size text over two lines. mPoints is stored but not
			// shown.
			setTextSize(11);
			mPoints=points;
			setLines(2);
			setTextColor(getContext().getResources().getColor(R.color.deadwood_color_green));
			Log.v(TAG,"points set to "+header+"   "+getText());
			setText(header);
			this.invalidate();
		}

}

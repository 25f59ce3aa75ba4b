/*
 * Shows two switches, stacked vertically, that let the player turn automatic grouping and
 * automatic coloring of a hand pile on and off. Each switch's listener passes its checked state
 * straight to the HandPile given to the constructor: checked calls the enable method, cleared
 * calls the disable method. The switches start unchecked, and since their listeners fire only on a
 * change, building the layout does not touch the pile.
 */
package com.lanremex.kondi.gin.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.lanremex.kondi.gin.R;

public class MiniSettingsLayout extends RelativeLayout {
	
	/**
	 * The color switch's BELOW rule refers to this id, so the order switch must carry it before
	 * layout; another child here with the same id would make that rule ambiguous.
	 */
	private static final int ORDER_SWITCH_ID = 1999;
	private static final String TAG = "MiniSettingsLayout";
	public static final String COLOR_PREFERENCE = "coloring";
	public static final String ORDER_PREFERENCE = "ordering";
	
	 Switch mColorSwitch ;
	 Switch mOrderSwitch ;
	 HandPile mPile;
	 SharedPreferences mPrefs;
	 LayoutParams mColorSwitchParams ;
	 LayoutParams mOrderSwitchParams ;
	 

	public MiniSettingsLayout(Context context, HandPile pile) {
		super(context);
		mPile = pile;
		mPrefs= PreferenceManager.getDefaultSharedPreferences(getContext());
		
		mColorSwitch= new Switch(getContext());
		mOrderSwitch= new Switch(getContext());
		mOrderSwitch.setOnCheckedChangeListener(new OrderOnCheckedChangeListener());
		mColorSwitch.setOnCheckedChangeListener(new ColorOnCheckedChangeListener());
		mOrderSwitch.setId(ORDER_SWITCH_ID);
		mColorSwitch.setText(R.string.auto_coloring);
		mOrderSwitch.setText(R.string.auto_ordering);

		mColorSwitchParams= new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mOrderSwitchParams= new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Places the color switch under the order switch; without this rule both would sit in the
		// top-left corner and overlap.
		mColorSwitchParams.addRule(RelativeLayout.BELOW,ORDER_SWITCH_ID);

		
		
		addView(mOrderSwitch, mOrderSwitchParams);
		addView(mColorSwitch, mColorSwitchParams);
		
	}
	
	/**
	 * Runs on every toggle: true enables the pile's coloring, false disables it.
	 */
	public class ColorOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton button, boolean newstate) {
			Log.v(TAG, "check state changed on colorlistener"+newstate);
			if (newstate) {
				mPile.enableColoring();
			} else {
				mPile.disableColoring();
			}
		} 
		
	};
	
	
	

	public class OrderOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton button, boolean newstate) {
			if(newstate){
				Log.v("trt", "rying te enable so");
				mPile.enableAutoGroup();
			}else{
				mPile.disableAutoGroup();
			}
		}
		
	};
}

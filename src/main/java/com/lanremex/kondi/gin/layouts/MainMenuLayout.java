package com.lanremex.kondi.gin.layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.R;

public class MainMenuLayout extends RelativeLayout {
	
	
	/**
	 * the code for the layout that is used when there is no one signed in
	 */
	public final static int NOT_LOGGED_IN_STATE =1;
	/**
	 * the code for the layout that is used when there is a user logged in
	 */
	public final static int LOGGED_IN_STATE=0;
	LinearLayout mLoggedInLayout;
	LinearLayout mNotLoggedInLayout;

	public MainMenuLayout(Context context) {
		super(context);
		
		// Both layouts are inflated once and kept, so switching state reuses the same views.
		mLoggedInLayout= new LinearLayout(getContext());
		mNotLoggedInLayout= new LinearLayout(getContext());
		
		LayoutInflater mInflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.main_menu_logged_in, mLoggedInLayout,true);
		mInflater.inflate(R.layout.main_menu_not_logged_in, mNotLoggedInLayout,true);
		
	}
	
	
	
	public void setState(int state){
		// Both layouts are removed first so that at most one is attached. A state other than the
		// two codes leaves the menu empty.
		try {
			removeView(mLoggedInLayout);
		} catch (Exception e) {}
		try {
			removeView(mNotLoggedInLayout);
		} catch (Exception e) {}

		
		if (state==LOGGED_IN_STATE) {
			addView(mLoggedInLayout);
		} else if (state==NOT_LOGGED_IN_STATE) {
			addView(mNotLoggedInLayout);
		}
	}

}

/*
 * Shows one of two inflated time-up panels, or hides itself completely, according to a state code
 * from GameActivity. Both panels are inflated and added once in the constructor. setState then
 * only changes visibility, hiding both panels first so the previous panel never stays visible. A
 * click on the claim button reaches fireEvent, which passes a new UserClaimsWinEvent to the
 * registered UserClaimListener, if there is one.
 */
package com.lanremex.kondi.gin.layouts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;
import com.lanremex.kondi.gin.event.UserClaimListener;
import com.lanremex.kondi.gin.event.UserClaimsWinEvent;

public class  TextNotificationLayout extends RelativeLayout implements View.OnClickListener {

	
	LinearLayout mWinnableOnTimeNotification;
	LinearLayout mLosableOnTimeNotification;

	
	LayoutParams mWinnablelLayoutParams;
	LayoutParams mLosableLayoutParams;

	public static final String TAG = "TextNotificationLayout";
	private UserClaimListener mListener;

	public TextNotificationLayout(Context context) {
		super(context);
		
		mWinnableOnTimeNotification= new LinearLayout(getContext());
		mLosableOnTimeNotification= new LinearLayout(getContext());
		
		mWinnablelLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLosableLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LayoutInflater mInflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.time_up_notification_layout, mWinnableOnTimeNotification,true);
		mInflater.inflate(R.layout.negative_time_up_notification, mLosableOnTimeNotification,true);
		
		addView(mWinnableOnTimeNotification,mWinnablelLayoutParams );
		
		//setting listeners for the claim button of the layout 
		Button b = (Button) findViewById(R.id.button_claim_win);
		// The lookup runs when only the winnable panel has been added, so the claim button is
		// found in that panel; if the inflated layout lacked R.id.button_claim_win, b would be
		// null and this line would throw.
		b.setOnClickListener(this);
		
		addView(mLosableOnTimeNotification, mLosableLayoutParams);
		
		
		// Starts hidden, with both panels gone.
		setState(GameActivity.NO_NOTIFICATION);
		
	}

	
	/*
	 * states: GameActivity.NO_NOTIFICATION, WINNABLE_ON_TIME or LOSABLE_ON_TIME
	 */
	public void setState(int state) {
		
		
		
		
		Log.v(TAG, "switching to state "+ state);

		mLosableOnTimeNotification.setVisibility(GONE);
		mWinnableOnTimeNotification.setVisibility(GONE);
		
		if (state == GameActivity.NO_NOTIFICATION) {
			Log.v(TAG, "new notification state is no notification");
			// NO_NOTIFICATION hides the whole layout, not only its children.
			setVisibility(GONE);
			return;

		
		} else if (state == GameActivity.WINNABLE_ON_TIME) {
			Log.v(TAG, "new notification state is winnable on time");
			mWinnableOnTimeNotification.setVisibility(VISIBLE);
			
		} else if (state == GameActivity.LOSABLE_ON_TIME) {
			Log.v(TAG, "new notification state is losable on time");

			mLosableOnTimeNotification.setVisibility(VISIBLE);
		}
		// Reached for WINNABLE_ON_TIME, LOSABLE_ON_TIME and any unrecognised code; an unknown code
		// shows the layout with both panels hidden.
		setVisibility(VISIBLE);
	}
	
	public void setUserClaimListener(UserClaimListener listener){
		this.mListener = listener;
	}
	
	
	
	/**
	 * Does nothing when no listener is set, so clicks made before setUserClaimListener are
	 * dropped.
	 */
	private synchronized void fireEvent() {
		if (mListener !=null) {
			UserClaimsWinEvent e = new UserClaimsWinEvent(this);
			mListener.onUserClaimedWin(e);
		}
	}


	@Override
	public void onClick(View v) {
		fireEvent();
		
	} 

	
	
}

/*
 * Lays out a single "got it" button centered in the overlay. Clicking it hides the overlay and
 * passes the overlay's view id to the hosting activity.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanremex.kondi.gin.MultiplayerGinActivity;
import com.lanremex.kondi.gin.R;

public class HelpOverlay extends RelativeLayout implements View.OnClickListener{
	Button mDissmiss = new Button(getContext());
	 RelativeLayout.LayoutParams mDissmissLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	public HelpOverlay(Context context, AttributeSet attr){
		super(context,attr);
		mDissmissLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mDissmiss.setOnClickListener(this);
		mDissmiss.setText(R.string.got_it);
		addView(mDissmiss,mDissmissLayoutParams);
	}
	public void onClick(View v) {		
		// INVISIBLE keeps the overlay's layout space. The next line's cast needs the context to be
		// a MultiplayerGinActivity.
		setVisibility(View.INVISIBLE);
		((MultiplayerGinActivity)getContext()).dissmissHelpLayout(this.getId());
	}
	
}

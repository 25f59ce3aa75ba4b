/*
 * Toggle button that opens or closes the chat through the game activity.
 */
package com.lanremex.kondi.gin.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanremex.kondi.gin.GameActivity;
import com.lanremex.kondi.gin.R;

public class ChatButton extends Button implements View.OnClickListener{
	/**
	 * True while chat is open. It is changed only by openChat and closeChat, so a click alone does
	 * not flip the icon.
	 */
	boolean state;
	GameActivity mActivity;
	public ChatButton(Context context, GameActivity ref) {
		super(context);
		mActivity = ref;
		setBackgroundResource(R.drawable.chat_off);
		setOnClickListener(this);
		state = false;
	}

	@Override
	public void onClick(View v) {
		// The click asks the activity to switch, and the button's icon and state follow only when
		// openChat or closeChat is then called on it.
		if(!this.state) mActivity.openChat();
		else mActivity.closeChat();
	}
	
	public void openChat(){
		this.setBackgroundResource(R.drawable.chat_on);
		this.state = true;
	}
	
	public void closeChat(){
		this.setBackgroundResource(R.drawable.chat_off);
		this.state = false;
	}

}

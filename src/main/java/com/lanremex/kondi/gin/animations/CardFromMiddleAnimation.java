/*
 * A TranslateAnimation that also holds a GameActivity reference. Its two constructors match the
 * superclass ones: explicit coordinate types and values, or attributes inflated from XML.
 */
package com.lanremex.kondi.gin.animations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

import com.lanremex.kondi.gin.GameActivity;

public class CardFromMiddleAnimation extends TranslateAnimation {

	GameActivity mActivity;
	public CardFromMiddleAnimation(int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue, GameActivity ref) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
		mActivity = ref;
	}
	public CardFromMiddleAnimation(Context context, AttributeSet attrs, GameActivity ref) {
		super(context, attrs);
		mActivity = ref;
	}
	
	
	
}

/*
 * An alpha change between the given values, set to run for 100 000 ms.
 */
package com.lanremex.kondi.gin.animations;

import android.view.animation.AlphaAnimation;

public class ReduceOpacityAnim extends AlphaAnimation {

	public ReduceOpacityAnim(float fromAlpha, float toAlpha) {
		super(fromAlpha, toAlpha);
		this.setDuration(100000);
		this.reset();
	}

}

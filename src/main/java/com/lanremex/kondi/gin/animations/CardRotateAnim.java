/*
 * A rotation between the given angles that runs for 100 000 ms with a linear interpolator, so the
 * angle changes at a constant rate.
 */
package com.lanremex.kondi.gin.animations;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class CardRotateAnim extends RotateAnimation {

	public CardRotateAnim(float fromDegrees, float toDegrees) {
		super(fromDegrees, toDegrees);
		this.setDuration(100000);
		this.reset();
		this.setInterpolator(new LinearInterpolator());
	}

}

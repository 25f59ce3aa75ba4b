/*
 * A callback with a single method, called when an animation has ended.
 */
package com.lanremex.kondi.gin.deneme;

public interface OnTextFragmentAnimationEndListener {
	public void onAnimationEnd();
}

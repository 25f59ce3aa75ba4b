/*
 * Lays out its children in one vertically centred horizontal row and puts a plus-sign image
 * between each pair.
 */
package com.lanremex.kondi.gin.layouts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanremex.kondi.gin.R;

public class MultiplePointerLayout extends LinearLayout {

	int mPointerside;
	LayoutParams mPlusParams;
	LayoutParams mParams;
	
	public MultiplePointerLayout(Context context, int pointerside) {
		super(context);
		mPointerside = pointerside;
		setOrientation(HORIZONTAL);
		// Plus signs are squares half the pointer side; each child is four thirds as wide as it is
		// tall. For example, side 60 gives 30x30 pluses and 80x60 children.
		mPlusParams=new LayoutParams(pointerside/2,pointerside/2);
		mPlusParams.gravity=Gravity.CENTER_VERTICAL;
		mParams = new LayoutParams(mPointerside*4/3, mPointerside);
		mParams.gravity=Gravity.CENTER_VERTICAL;
	}
	@Override
	public void addView(View child) {
		if (getChildCount()!=0) {
			ImageView plus = new ImageView(getContext());
			plus.setBackgroundResource(R.drawable.plus_sign);
			super.addView(plus, mPlusParams);
		}
		super.addView(child, mParams);
		
		
	}

}

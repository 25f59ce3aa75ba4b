package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: it holds the menu behind the activity's content, and
 * toggle slides the content aside to show the menu, or back to hide it.
 */
public class SlidingMenu extends FrameLayout {
  public static final int LEFT = 0;
  public static final int TOUCHMODE_FULLSCREEN = 1;
  public static final int SLIDING_CONTENT = 1;
  private View mMenu;
  private View mContent;
  private int mBehindOffset;
  private boolean mShowing;

  public SlidingMenu(Context context) {
    super(context);
  }

  public void setMode(int mode) {
  }

  public void setTouchModeAbove(int mode) {
  }

  public void setShadowWidthRes(int resId) {
  }

  public void setShadowDrawable(int resId) {
  }

  public void setFadeDegree(float degree) {
  }

  public void setBehindOffsetRes(int resId) {
    mBehindOffset = getResources().getDimensionPixelSize(resId);
  }

  public void setMenu(int layoutResId) {
    mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
    // the menu fits the part that toggle uncovers
    ((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
    mMenu.setVisibility(GONE);
    addView(mMenu, 0);
  }

  /** Moves the activity's content view into this menu, above the menu. */
  public void attachToActivity(Activity activity, int slideStyle) {
    ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
    View content = contentParent.getChildAt(0);
    if (content == this) {
      return;
    }
    contentParent.removeView(content);
    if (mContent != null) {
      removeView(mContent);
    }
    mContent = content;
    addView(content);
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
    contentParent.addView(this);
    mContent.setTranslationX(mShowing ? getWidth() - mBehindOffset : 0);
  }

  public void toggle() {
    mShowing = !mShowing;
    mMenu.setVisibility(mShowing ? VISIBLE : GONE);
    mContent.setTranslationX(mShowing ? getWidth() - mBehindOffset : 0);
  }
}

package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for the JazzyViewPager library: it shows the first page of its adapter; transition
 * effects are not drawn.
 */
public class JazzyViewPager extends FrameLayout {
  public enum TransitionEffect {
    Standard, Tablet
  }

  public JazzyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdapter(Adapter adapter) {
    removeAllViews();
    if (adapter.getCount() > 0) {
      addView(adapter.getView(0, null, this));
    }
  }

  public void setTransitionEffect(TransitionEffect effect) {
  }
}

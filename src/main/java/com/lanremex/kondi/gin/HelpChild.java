/*
 * Holds a list of page views and wraps it in a BaseAdapter whose count, items and views all come
 * straight from that list.
 */
package com.lanremex.kondi.gin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * The pages of one help topic, handed to the pager through getAdapter.
 */
public class HelpChild {
  ArrayList<View> mPages = new ArrayList<View>();

  public HelpChild(Context context) {
  }

  public HelpChild(Context context, JazzyViewPager pager) {
  }

  public BaseAdapter getAdapter() {
    // Each call builds a new adapter over the same live list; both constructors leave the list
    // empty, so getCount is 0 until pages are added.
    return new BaseAdapter() {
      @Override
      public int getCount() {
        return mPages.size();
      }

      @Override
      public Object getItem(int position) {
        return mPages.get(position);
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        return mPages.get(position);
      }
    };
  }
}

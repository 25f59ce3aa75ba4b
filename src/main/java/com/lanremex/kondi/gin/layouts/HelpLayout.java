/*
 * Builds a help screen from help_layout: a ViewFlipper switching between a topic ListView and a
 * JazzyViewPager. Picking a topic flips forward and shows the pages of the HelpChild at the same
 * position, and the back button flips back to the list. The 27 HelpChild objects are created up
 * front, so list positions must stay below 27.
 */
package com.lanremex.kondi.gin.layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.ViewFlipper;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.lanremex.kondi.gin.HelpChild;
import com.lanremex.kondi.gin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HelpLayout extends RelativeLayout implements View.OnClickListener {
	ViewFlipper mFlipper;
	ListView mHelpTopics;
	HelpTopicAdapter mHelpTopicAdapter;
	/**
	 * Field initializers run before the constructor body, so this list exists when the adapter is
	 * built; buildDummyData returns it empty.
	 */
	final List<Map> dummyList = buildDummyData();
	ItemClickListener mItemClickListener = new ItemClickListener();
	JazzyViewPager mPager;
	ArrayList<HelpChild> mHelpChilds = new ArrayList<HelpChild>();
	HelpChild child;
	Button mBackToHelp;

	public HelpLayout(Context context) {
		super(context);
		((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.help_layout,
				this, true);
		mFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		mHelpTopics = (ListView) findViewById(R.id.help_list);
		mPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mPager.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mBackToHelp = (Button) findViewById(R.id.back_to_help_menu);
		mBackToHelp.setOnClickListener(this);
		// Each map's keys userIcon, username and usertext fill the views with the matching ids in
		// R.layout.item.
		mHelpTopicAdapter = new HelpTopicAdapter(getContext(), dummyList,
				R.layout.item, new String[] { "userIcon", "username",
						"usertext" }, new int[] { R.id.userIcon, R.id.username,
						R.id.usertext });
		Drawable divider = getResources().getDrawable(R.drawable.line);
		mHelpTopics.setDivider(divider);
		mHelpTopics.setDividerHeight(1);
		child = new HelpChild(getContext());
		mHelpTopics.setAdapter(mHelpTopicAdapter);
		mHelpTopics.setOnItemClickListener(mItemClickListener);
		// One HelpChild per topic, each bound to mPager; this local variable shadows the field,
		// which keeps the separate instance made above.
		for (int i = 0; i < 27; i++) {
			HelpChild child = new HelpChild(getContext(), mPager);
			mHelpChilds.add(child);
		}
	}

	private class HelpTopicAdapter extends SimpleAdapter {
		public HelpTopicAdapter(Context context, List data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mFlipper.setInAnimation(getContext(), R.animator.in_from_right);
			mFlipper.setOutAnimation(getContext(), R.animator.out_to_left);
			mFlipper.showNext();
			// Pages from the previously shown topic are removed before the selected topic's
			// adapter is set.
			mPager.removeAllViews();
			mPager.setAdapter(mHelpChilds.get(position).getAdapter());
			mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		}

	}

	@Override
	public void onClick(View v) {
		mFlipper.setInAnimation(getContext(), R.animator.in_from_left);
		mFlipper.setOutAnimation(getContext(), R.animator.out_to_right);
		mFlipper.showPrevious();
	}

	private List<Map> buildDummyData() {
		List<Map> list = new ArrayList<Map>();
		return list;
	}
}

/*
 * Inflates the three-tab layout and wires each tab to the pager, with a TabPageChangeListener that
 * holds this fragment for page changes. Subclasses supply the pages and react through
 * onTabSelected and onTabReselected. selectMidTab drives both hooks without touching the pager.
 */
package com.solralix.tiger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.widget.MyViewPager;

/**
 * Three image tabs over a pager; a tap on a tab turns the pager, and a page change moves the
 * indicator and tells the subclass.
 */
public abstract class BaseTabFragment extends Fragment implements View.OnClickListener {

	protected ImageView tabLeft;
	protected ImageView tabMid;
	protected ImageView tabRight;
	protected View indicator;
	protected MyViewPager viewPager;
	protected int currentTab;

	protected abstract void onTabSelected(int position);

	protected abstract void onTabReselected(int position);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.three_titletab_layout, container, false);
		tabLeft = (ImageView) view.findViewById(R.id.tab_left);
		tabMid = (ImageView) view.findViewById(R.id.tab_mid);
		tabRight = (ImageView) view.findViewById(R.id.tab_right);
		indicator = view.findViewById(R.id.indicator);
		viewPager = (MyViewPager) view.findViewById(R.id.tab_pager);
		tabLeft.setOnClickListener(this);
		tabMid.setOnClickListener(this);
		tabRight.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the left or middle tab maps to page 2.
		viewPager.setCurrentItem(v == tabLeft ? 0 : v == tabMid ? 1 : 2);
	}

	// Slides the indicator, a third of the width, under the tab of the page once it is laid out
	final void moveIndicator(final int page) {
		// Posting waits for layout so getWidth is no longer 0; for example, width 240 and page 2
		// shift the indicator by 480 pixels.
		indicator.post(new Runnable() {
			@Override
			public void run() {
				indicator.setTranslationX(page * indicator.getWidth());
			}
		});
	}

	protected final void selectMidTab() {
		// Reselected is called before selected, and the pager's current item stays as it is.
		moveIndicator(1);
		onTabReselected(1);
		onTabSelected(1);
	}
}

/*
 * Emoji picker that inflates emotion_page and hosts an EmojiPageAdapter in a ViewPager. It uses
 * the image view children of the indicator row as page dots. A SmileyPageChangeListener, kept in a
 * public field, reacts to page changes.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.adapter.EmojiPageAdapter;

public class SmileyPicker extends LinearLayout {

	LayoutInflater inflater;
	ImageView[] indicators;
	private EmojiPageAdapter adapter;
	private LinearLayout indicatorLayout;
	public ViewPager.OnPageChangeListener pageChangeListener = new SmileyPageChangeListener(this);
	private ViewPager viewPager;

	public SmileyPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		FrameLayout view = (FrameLayout) inflater.inflate(
				R.layout.emotion_page, null);
		this.addView(view);
		viewPager=(ViewPager) view.findViewById(R.id.emViewPage);
		indicatorLayout=(LinearLayout) view.findViewById(R.id.llayout);
		// The dots are the layout's own children, so the layout fixes their count, and it must be
		// at least one for indicators[0] below.
		int count=indicatorLayout.getChildCount();
		indicators=new ImageView[count];
		for (int i=0;i<count;i++) {
			indicators[i]=(ImageView) indicatorLayout.getChildAt(i);
			// Every dot starts unfocused, and only the first is marked focused once the pager is
			// set up.
			indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
		adapter = new EmojiPageAdapter(context);
		adapter.setViewPager(viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		indicators[0].setBackgroundResource(R.drawable.page_indicator_focused);
	}

	/**
	 * This constructor inflates nothing, so the pager, adapter and indicators stay unset.
	 */
	public SmileyPicker(Context context) {
		super(context);
	}

}

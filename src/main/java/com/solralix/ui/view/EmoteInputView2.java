/*
 * Holds a paged emoji picker above a row of dot indicators; the dot for the selected page is shown
 * as focused. setEditText passes an edit text on to the pager's adapter. The dots are the children
 * of the indicator row in the inflated layout.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.adapter.EmojiPageAdapter;
import com.solralix.widget.UninterceptableViewPager;

/**
 * 表情输入Views
 * 
 * 
 */
public class EmoteInputView2 extends LinearLayout implements ViewPager.OnPageChangeListener{

	private UninterceptableViewPager viewPager;
	private LinearLayout indicatorLayout;

	private ImageView[] indicators;
	private EmojiPageAdapter adapter;

    private Context context;
	public EmoteInputView2(Context context) {
		super(context);
		// The context field must be set before initView, because initView passes it to the
		// adapter.
		this.context = context;
        initView();
	}
	
	public EmoteInputView2(Context context,AttributeSet attr) {
		super(context, attr);
        this.context = context;
		initView();
	}
	
	/**
	 * 初始化页面指示器和表情页
	 */
	private void initView(){
		inflate(getContext(), R.layout.common_emotionbar2, this);
		indicatorLayout = (LinearLayout) findViewById(R.id.llayout);
		// Every child of the indicator row must be an ImageView, and there must be at least one,
		// because the first is marked focused right away.
		int length = indicatorLayout.getChildCount();
		indicators = new ImageView[length];
		for (int i = 0; i < length; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
		}
		indicators[0].setImageResource(R.drawable.page_indicator_focused);
		
		viewPager = (UninterceptableViewPager) findViewById(R.id.emViewPage);
		adapter = new EmojiPageAdapter(context);
		// The adapter also receives the pager, and this view listens for page changes so it can
		// move the focused dot.
		adapter.setViewPager(viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	
	public final void setEditText(EmoticonsEditText editText){
		if (adapter != null)
		adapter.setEditText(editText);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// A position past the last dot leaves every dot unfocused.
		for (int i = 0; i < indicators.length; i++) {
			if (i == position) {
				indicators[i].setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i]
						.setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
}

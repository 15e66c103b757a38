/*
 * Feeds a ViewPager from a list of layout resource ids. Each position's view is inflated on
 * demand, handed to the listener to be filled in, and removed when the pager destroys the page.
 * The inflated view is itself the page key, so isViewFromObject compares by identity.
 */
package com.solralix.tiger.chatroom.plugin;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用PagerAdapter，支持子View inflate
 * 
 */
public class LayoutPagerAdapter extends PagerAdapter {
	// Layout Id列表
	private List<Integer> layoutIds = new ArrayList<Integer>();

	// 监听器
	private PageInflatedListener pageListener = null;

	public LayoutPagerAdapter() {
	}

	public LayoutPagerAdapter(List<Integer> ids) {
		// Keeps the given list itself, so later changes to it change getCount. The pager must be
		// notified of such changes through notifyDataSetChanged.
		layoutIds = ids;
	}
	
	/**
	 * 设置页面Inflated监听器
	 * @param listener
	 */
	public final void setPageInflatedListener(PageInflatedListener listener) {
		pageListener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
	}

	@Override
	public int getCount() {
		return layoutIds.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		//获取layout id
		int layoutId = layoutIds.get(position);
		
		//inflate layout
		View pageView = View.inflate(container.getContext(), layoutId, null);
		
		//pageView inflated
		if (pageView != null && pageListener != null)
			pageListener.onPageInflated(pageView, position);
		
		if (pageView != null) 
			container.addView(pageView);

		return pageView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Page View inflated接口
	 * 
	 */
	public static interface PageInflatedListener {
		/**
		 * Page View被创建时触发此事件
		 * @param view
		 * @param position
		 */
		public void onPageInflated(View view, int position);
	}
}

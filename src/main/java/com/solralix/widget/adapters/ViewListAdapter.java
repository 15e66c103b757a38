/*
 * Serves a fixed list of ready-made views: each position returns its own view unchanged, ignoring
 * convertView, and every item is disabled. Giving each position its own view type keeps a ListView
 * from passing one item's view to another as a recycled view.
 */
package com.solralix.widget.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ViewListAdapter extends BaseAdapter {

	private List<View> views = null;

	public ViewListAdapter(List<View> views) {
		this.views = views;
	}

	public final boolean containsView(View view) {
		return views.contains(view);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = views.get(position);
		// A null entry in the list raises a RuntimeException.
		if (view == null) {
			throw new RuntimeException("You must override newView()!");
		}

		return view;
	}

	/**
	 * Returns one type per view, and at least one type for an empty list.
	 */
	@Override
	public final int getViewTypeCount() {
		return Math.max(1, getCount());
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every item is disabled, so a ListView won't treat these rows as clickable or selectable.
		return false;
	}

}

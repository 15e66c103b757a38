/*
 * Subclasses add getView. The base keeps the list non-null, so getCount and getItem work in any
 * state, and every change notifies the view.
 */
package com.solralix.tiger.playgame;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: keeps the caller's list object (not a copy) and the context.
 */
public abstract class UniversalAdapterBase<T> extends BaseAdapter {
	public Context context;
	public List<T> list;

	public UniversalAdapterBase(Context context, List<T> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public List<T> getList() {
		return list;
	}

	public void setData(List<T> data) {
		list = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		if (data != null) {
			// Appends to the same list object, so a list that cannot grow throws here.
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addDataToTop(List<T> data) {
		if (data != null) {
			// Inserts at the front and keeps the order: [c, d] plus [a, b] gives [a, b, c, d].
			list.addAll(0, data);
		}
		notifyDataSetChanged();
	}

	public void highlightSelectItem(int pos) {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

/*
 * Adapter that shows the page's bankNames list as text rows. Count and items are read from that
 * list on every call, never copied, so they always reflect its current contents.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevia.sdk.activity.res2jar.layouts.LabelLayout;

final class OptionsAdapter extends BaseAdapter {
	public OptionsAdapter(CardPayPage page, Activity activity) {
		super();
		owner = page;
		context = activity;
	}

	@Override
	public final int getCount() {
		return owner.bankNames.size();
	}

	@Override
	public final Object getItem(int i) {
		return owner.bankNames.get(i);
	}

	@Override
	public final long getItemId(int i) {
		// The row position doubles as the item id.
		return i;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView holderView;
		View view;

		// New rows are built from LabelLayout and keep their label view in the tag. Recycled rows
		// reuse that tag instead of searching the view again.
		if (convertView == null) {
			view = LabelLayout.createItemView(context);
			holderView = (TextView) view.findViewById(LabelLayout.labelId);
			view.setTag(holderView);
		} else {
			view = convertView;
			holderView = (TextView) view.getTag();
		}
		holderView.setText((CharSequence) owner.bankNames.get(position));
		return view;
	}

	private Activity context;
	final CardPayPage owner;
}

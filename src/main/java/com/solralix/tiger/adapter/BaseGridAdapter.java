/*
 * Turns a flat list of cells into list rows: getCount reports rows, and getView builds or reuses a
 * horizontal LinearLayout holding columns cells. Each cell comes from the subclass's getItemView,
 * using the flat index row * columns + i. Cells past getItemCount are still created but made
 * INVISIBLE, so the last row keeps the same width split. Clicks on real cells go through
 * ItemClickHandler to the listener with the flat index. setColumns changes the split and triggers
 * a redraw.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Adapter that lays out its items in rows of {@code columns} cells.
 */
public abstract class BaseGridAdapter extends BaseAdapter {
	private int columns;
	private OnItemClickListener listener;
	private Context context;
	private int gap = 0;

	public BaseGridAdapter(Context context) {
		super();
		this.context = context;
		this.columns = 1;
	}

	public abstract int getItemCount();

	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	public void setOnItemClickListener(OnItemClickListener l) {
		this.listener = l;
	}

	public interface OnItemClickListener {
		public abstract void onItemClick(int position);
	}

	private final class ItemClickHandler implements View.OnClickListener {

		private int position;

		public ItemClickHandler(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View view) {
			if (listener != null) {
				getItemId(position);
				listener.onItemClick(this.position);
			}
		}
	}

	public final void setColumns(int columns) {
		this.columns = columns;
		notifyDataSetChanged();
	}

	/**
	 * Rounds up so that a partial last row is counted: 5 items in 2 columns gives ceil(2.5) = 3
	 * rows.
	 */
	@Override
	public int getCount() {
		return (int) Math.ceil(getItemCount() * 1.0f / columns);
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		LinearLayout rowLayout;
		int w;
		// Each cell gets an equal share of the width: a 720px parent with 2 columns gives 360px. A
		// parent that has not been laid out yet gives 0.
		if (parent != null) {
			w = parent.getWidth() / columns;
		} else {
			if (convertView != null) {
				w = convertView.getWidth() / columns;
				
			} else {
				w = 0;
			}
		}
		if (convertView == null) {
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < columns; i++) {
				int index = columns * position + i;
				if (index < getItemCount()) {
					convertView = getItemView(index, null, parent);
					convertView.setVisibility(View.VISIBLE);
					View view = getItemView(index, convertView, parent);
					view.setOnClickListener(new ItemClickHandler(index));
				} else {
					convertView = getItemView(index, null, parent);
					convertView.setVisibility(View.INVISIBLE);
				}
				rowLayout.addView(convertView);
				// The params are read back after addView, so they are the ones the row now holds
				// for this child.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView.getLayoutParams();
				layoutParams.width = w;
				// The gap goes only between cells, never after the last cell in the row.
				if ((i < -1 + columns) && (gap > 0)) {
					layoutParams.rightMargin = gap;
				}
				convertView.setLayoutParams(layoutParams);
			}
		} else {
			rowLayout = (LinearLayout) convertView;
			bindRow(position, parent, rowLayout, w);
		}
		return rowLayout;
	}

	/**
	 * Rebinds a recycled row in place. Each child is resized and passed back to getItemView as its
	 * convertView. A plain View is appended when the row has fewer children than columns.
	 */
	private void bindRow(int position, ViewGroup parent,
			LinearLayout rowLayout, int w) {
		for (int i = 0; i < columns; i++) {
			int index = columns * position + i;
			View view = rowLayout.getChildAt(i);
			if (view == null) {
				view = new View(context);
				rowLayout.addView(view);
			}
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = w;
			view.setLayoutParams(layoutParams);
			if (index < getItemCount()) {
				view.setVisibility(View.VISIBLE);
				View itemView = getItemView(index, view, parent);
				itemView.setOnClickListener(new ItemClickHandler(index));
				if (itemView != view) {
				}
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

}

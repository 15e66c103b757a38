/*
 * Shows a BaseAdapter's items as a grid in a list-style host by making each list row a horizontal
 * LinearLayout of one cell per column. When no view is recycled, getView builds a fresh row with a
 * LinearLayout per column. Otherwise fillRow reuses the row's cells, rebinds each through the
 * wrapped adapter and hides cells past the last item. Data-set observers are registered straight
 * on the wrapped adapter, and each cell's click goes to the OnGridItemClickListener with its flat
 * item position.
 */
package com.solralix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public final class GridAdapterWrapper implements ListAdapter {

	private Context context;
	private BaseAdapter adapter;
	private int columns;
	/**
	 * This is a row background resource, applied in getView only when greater than zero, so the
	 * default -1 leaves rows without a background.
	 */
	private int backgroundResId = -1;

	private OnGridItemClickListener listener;

	public GridAdapterWrapper(Context context, BaseAdapter adapter) {
		this.context = context;
		// The grid starts with a single column, so it acts like the plain list until setNumColumns
		// is called.
		this.columns = 1;
		this.adapter = adapter;
	}

	private View obtainAdapterView(int position, View recycle, ViewGroup parent) {
		return adapter.getView(position, recycle, parent);
	}

	private void fillRow(int rowPosition, ViewGroup parent, LinearLayout row,
			int rowWidth) {
		int rowPadding = row.getPaddingLeft() + row.getPaddingRight();
		int columnWidth = rowWidth - rowPadding / columns;

		for (int ix = 0; ix < columns; ++ix) {
			// Maps cell ix of row rowPosition to a flat item index, e.g. row 2 with 3 columns
			// covers items 6, 7 and 8.
			int position = rowPosition * columns + ix;
			ViewGroup oldColumn = (ViewGroup) row.getChildAt(ix);
			ViewGroup column;

			if (null == oldColumn) {
				column = new LinearLayout(context);
				row.addView(column);
			} else {
				column = oldColumn;
			}

			ViewGroup.LayoutParams columnParams = column.getLayoutParams();
			columnParams.width = columnWidth;
			column.setLayoutParams(columnParams);

			if (position < adapter.getCount()) {
				column.setVisibility(View.VISIBLE);

				// The cell's current child is passed to the adapter as its recycle view, and the
				// result is added only when the cell was empty, so a reused cell depends on the
				// adapter updating oldView in place.
				View oldView = column.getChildAt(0);
				View newView = obtainAdapterView(position, oldView, parent);

				// A new listener on each bind keeps the click position matched to the item now
				// shown in this reused cell.
				column.setOnClickListener(new GridItemClickListener(position));

				if (null == oldView) {
					column.addView(newView);
				}
			} else {
				// INVISIBLE rather than GONE keeps empty trailing cells taking their width, so
				// items in the last row line up with the columns above.
				column.setVisibility(View.INVISIBLE);
			}
		}

		// Removes surplus cells left from a row built when more columns were set.
		if (row.getChildCount() > columns) {
			row.removeViews(columns, row.getChildCount() - columns);
		}
	}

	public void setNumColumns(int columns) {
		this.columns = columns;
		// Host observers are registered on the wrapped adapter, so this notification reaches them
		// and rows are rebuilt with the new column count.
		adapter.notifyDataSetChanged();
	}

	public void setOnGridItemClickListener(OnGridItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		// The row count rounds up, e.g. 7 items in 3 columns give 3 rows, the last holding one
		// item.
		return (int) Math.ceil(adapter.getCount() * 1.0f / columns);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View newView;

		int rowWidth;
		// Width falls back from the parent to the recycled row, and is 0 when neither is
		// available.
		if (null != parent) {
			rowWidth = parent.getWidth() / columns;
		} else if (null != convertView) {
			rowWidth = convertView.getWidth() / columns;
		} else {
			rowWidth = 0;
		}

		if (null == convertView) {
			LinearLayout row = new LinearLayout(context);
			newView = row;
			if (backgroundResId > 0) {
				row.setBackgroundResource(backgroundResId);
			}

			int rowPadding = row.getPaddingLeft() + row.getPaddingRight();
			int colWidth = rowWidth - rowPadding / columns;

			row.setOrientation(LinearLayout.HORIZONTAL);

			for (int ix = 0; ix < columns; ++ix) {
				int pos = position * columns + ix;
				ViewGroup column = new LinearLayout(context);
				// Positions past the end still get an empty column container, so a fresh row
				// always has columns cells.
				if (pos < adapter.getCount()) {
					View view = obtainAdapterView(pos, null, parent);
					view.setVisibility(View.VISIBLE);
					column.setOnClickListener(new GridItemClickListener(pos));
					column.addView(view);
				}
				row.addView(column);

				ViewGroup.LayoutParams colParams = column.getLayoutParams();
				colParams.width = colWidth;
				column.setLayoutParams(colParams);
			}
		} else {
			newView = convertView;
			fillRow(position, parent, (LinearLayout) newView, rowWidth);
		}

		return newView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	private final class GridItemClickListener implements View.OnClickListener {

		private int position;

		public GridItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (null != listener) {
				// Reports the id from this wrapper's getItemId, which is always 0, rather than the
				// wrapped adapter's id.
				listener.onGridItemClicked(view, position,
						getItemId(position));
			}
		}
	}
}

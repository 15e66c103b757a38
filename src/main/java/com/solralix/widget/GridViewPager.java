/*
 * Pager that splits one flat BaseAdapter into pages of rows x 4 cells; each page is a fresh
 * GridView whose PageAdapter maps local positions to the flat index. PagesAdapter counts pages
 * from the flat adapter and reports every page as changed, so any refresh or change of rows
 * rebuilds all pages from scratch. The pager adapter is attached by initPager, by setup or by the
 * first refresh. The row count is kept across instance-state saving.
 */
package com.solralix.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Pager that shows a flat adapter as pages of rows x columns cells (photo wall): page p holds
 * items p*rows*columns and on. The adapter gets the item's index in the whole list.
 */
public class GridViewPager extends ViewPager {
	/**
	 * Fixed column count: the page size is rows x 4, which is 8 with the default 2 rows.
	 */
	private static final int COLUMNS = 4;
	private int rows = 2;
	private BaseAdapter gridAdapter;
	private final PagesAdapter pagesAdapter = new PagesAdapter();

	public GridViewPager(Context context) {
		super(context);
	}

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initPager() {
		setAdapter(pagesAdapter);
	}

	public void setup() {
		initPager();
	}

	public void setGridAdapter(BaseAdapter adapter) {
		gridAdapter = adapter;
		refresh();
	}

	public void setRows(int rows) {
		// Values below 1 become 1, so the page size is never 0 in the page-count division.
		this.rows = Math.max(1, rows);
		pagesAdapter.notifyDataSetChanged();
	}

	public void setRowCount(int rows) {
		setRows(rows);
	}

	public int getPageSize() {
		return rows * COLUMNS;
	}

	/** Rebuilds the pages from the adapter's current items. */
	public void refresh() {
		// Attaches the pager adapter on first use, so setGridAdapter works without an earlier
		// initPager.
		if (getAdapter() != pagesAdapter) {
			setAdapter(pagesAdapter);
		}
		pagesAdapter.notifyDataSetChanged();
	}

	public void refreshAdapter() {
		refresh();
	}

	public void notifyDataChanged() {
		refresh();
	}

	private final class PagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			if (gridAdapter == null) {
				return 0;
			}
			// Ceiling division: 17 items at 8 per page give (17 + 7) / 8 = 3 pages.
			return (gridAdapter.getCount() + getPageSize() - 1) / getPageSize();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged every page counts as gone, so the pager destroys and
			// re-creates them all with the current items and page size.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			GridView grid = new GridView(container.getContext());
			grid.setNumColumns(COLUMNS);
			// Page p starts at flat index p x page size, so page 2 of 8-cell pages starts at 16.
			grid.setAdapter(new PageAdapter(page * getPageSize()));
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/** One page's slice of the grid adapter. */
	private final class PageAdapter extends BaseAdapter {
		private final int first;

		PageAdapter(int first) {
			this.first = first;
		}

		@Override
		public int getCount() {
			// The last page holds only the remainder: starting at 16 of 17 items gives min(8, 1) =
			// 1 cell. The count is never negative.
			return Math.max(0, Math.min(getPageSize(), gridAdapter.getCount() - first));
		}

		@Override
		public Object getItem(int position) {
			return gridAdapter.getItem(first + position);
		}

		@Override
		public long getItemId(int position) {
			return gridAdapter.getItemId(first + position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return gridAdapter.getView(first + position, convertView, parent);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.rows = rows;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State not written by this class goes to the pager unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// Rows come from onSaveInstanceState, so they are at least 1 here as well; the pages are
		// then rebuilt as in setRows.
		rows = saved.rows;
		pagesAdapter.notifyDataSetChanged();
	}

	static class SavedState extends View.BaseSavedState {
		int rows;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, byte unused) {
			super(in);
			// Read after the superclass state, in the order writeToParcel writes it.
			rows = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(rows);
		}

		public static final Parcelable.Creator CREATOR = new GridViewPagerSavedStateCreator();
	}
}

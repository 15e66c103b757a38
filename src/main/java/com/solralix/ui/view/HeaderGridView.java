/*
 * Grid that puts whole-row header views above another adapter's items by wrapping that adapter in
 * HeaderAdapter, which reserves one full row of slots per header at the front. The first slot of
 * each header row returns a frame measured to the grid's full inner width, and the other slots of
 * that row return invisible spacers, so the wrapped items start on a fresh row. The header count
 * and the column count together fix where the wrapped positions begin. Changes to the headers or
 * to the wrapped data reach the grid through the wrapper's notifications.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with header views above the items: each header fills a whole row, the rest of that row
 * is empty space of the same height.
 */
public class HeaderGridView extends GridView {
	/**
	 * Header views in the order they were added; header i fills grid row i.
	 */
	private final List<View> headers = new ArrayList<View>();
	/** One frame per header, made once: the grid asks for the header's position again when it measures. */
	private final List<FrameLayout> frames = new ArrayList<FrameLayout>();
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Headers may be added before or after setAdapter. The view is placed in a new frame here, so
	 * it must not already have a parent.
	 */
	public void addHeaderView(View v) {
		headers.add(v);
		FrameLayout frame = new FullWidthFrame(getContext());
		frame.addView(v);
		frames.add(frame);
		// An adapter that is already set must recount, because every wrapped position shifts by
		// one more row of slots.
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	public int getHeaderViewCount() {
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the grid. Otherwise a new wrapper is made on every call, and each
		// wrapper registers its own observer on the given adapter.
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	// Set from the layout's numColumns inside GridView's constructor, so it has no initializer.
	private int requestedColumns;

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	/** Columns known before the first layout too (getNumColumns is only set by measuring). */
	private int columns() {
		if (getNumColumns() > 0) {
			return getNumColumns();
		}
		// Before the first measure getNumColumns can be 0 or below; a non-positive request such as
		// auto-fit counts as one column here.
		return Math.max(1, requestedColumns);
	}

	/** Holds a header laid out across the grid's full width. */
	private final class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Spans the grid's width inside its padding rather than the single column cell the
			// grid offers, so the header covers the whole row.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private final class HeaderAdapter extends BaseAdapter {
		private final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			// Changes to the wrapped data are passed on, so the grid refreshes with the header
			// slots still in front.
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		/**
		 * Header slots come first: 2 headers in 3 columns take positions 0 to 5, so wrapped item 0
		 * sits at position 6.
		 */
		private int headerSlots() {
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerSlots() + wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerSlots() ? null : wrapped.getItem(position - headerSlots());
		}

		@Override
		public long getItemId(int position) {
			return position < headerSlots() ? -1 : wrapped.getItemId(position - headerSlots());
		}

		@Override
		public boolean isEnabled(int position) {
			// Header slots never take clicks or selection; wrapped items keep their own enabled
			// state.
			return position >= headerSlots() && wrapped.isEnabled(position - headerSlots());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Always false, because the header slots are disabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < headerSlots()) {
				// Header slots are left out of the grid's view recycling, so frames and spacers
				// are never handed to the wrapped adapter as convertView.
				return IGNORE_ITEM_VIEW_TYPE;
			}
			return wrapped.getItemViewType(position - headerSlots());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerSlots()) {
				return wrapped.getView(position - headerSlots(), convertView, parent);
			}
			// With 3 columns, position 3 returns header 1's frame. Position 4 also belongs to
			// header 1 (4 / 3 = 1), but 4 % 3 = 1 is not the row's first slot, so it gets a
			// spacer.
			View header = headers.get(position / columns());
			if (position % columns() == 0) {
				return frames.get(position / columns());
			}
			// The rest of the header row: empty space as tall as the header.
			View space = new View(parent.getContext());
			space.setVisibility(View.INVISIBLE);
			// The height comes from the header's last layout, so it is 0 until the header has been
			// laid out.
			space.setMinimumHeight(header.getHeight());
			return space;
		}
	}
}

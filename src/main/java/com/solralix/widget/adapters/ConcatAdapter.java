/*
 * Chains several ListAdapters, including single-view wrappers, into one adapter whose positions
 * run through each enabled child in the order added. Each positional method walks the active
 * adapters, subtracting each child's count until the position falls inside one, then delegates
 * with the local index. AdapterGroup holds the entries and caches the enabled list, dropping the
 * cache when an entry is added or toggled. Child data changes are passed on to this adapter's own
 * observers, and section indexing merges the sections of children that implement SectionIndexer.
 */
package com.solralix.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConcatAdapter extends BaseAdapter implements SectionIndexer {

	protected AdapterGroup groups;

	public ConcatAdapter() {
		groups = new AdapterGroup();
	}

	/**
	 * Wraps one view in a single-item ViewListAdapter so that setViewEnabled can later show or
	 * hide it.
	 */
	public final void addView(View view) {
		List<View> views = new ArrayList<View>(1);
		views.add(view);

		ViewListAdapter adapter = new ViewListAdapter(views);
		addAdapter(adapter);
	}

	public final void setViewEnabled(View view, boolean enabled) {
		groups.setViewEnabled(view, enabled);
		// Toggling changes how positions map to children, so observers must be told.
		notifyDataSetChanged();
	}

	public final void addAdapter(ListAdapter adapter) {
		groups.addAdapter(adapter);
		// Each child gets its own observer that passes its changes on to this adapter's observers.
		adapter.registerDataSetObserver(new AdapterDataObserver());
	}

	public final void setAdapterEnabled(ListAdapter adapter, boolean enabled) {
		groups.setAdapterEnabled(adapter, enabled);
		notifyDataSetChanged();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// This is false because children such as ViewListAdapter can disable items, and isEnabled
		// gives the answer for each position.
		return false;
	}

	@Override
	public final int getCount() {
		int count = 0;
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			count += adapter.getCount();
		}
		return count;
	};

	@Override
	public final Object getItem(int position) {
		// Example: with active children of 3 and 5 items, position 4 becomes local index 1 in the
		// second child.
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			int count = adapter.getCount();
			if (position < count) {
				return adapter.getItem(position);
			}

			position -= count;
		}

		// Positions past the total count leave the loop and yield null.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			int count = adapter.getCount();
			if (position < count) {
				return adapter.getItemId(position);
			}

			position -= count;
		}

		// Positions past the total count yield -1.
		return -1;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type offsets add up the type counts of every entry, enabled or not, matching
		// getViewTypeCount, so one child's type numbers don't shift when another is toggled; e.g.
		// entries with 1 and 2 types give the second entry types 1 and 2.
		int sum = 0;
		for (AdapterEntry entry : groups.getEntries()) {
			if (entry.enabled) {
				int count = entry.adapter.getCount();
				if (position < count) {
					return sum + entry.adapter.getItemViewType(position);
				}

				position -= count;
			}

			sum += entry.adapter.getViewTypeCount();
		}

		return -1;

	}

	@Override
	public final int getPositionForSection(int section) {
		int pos = 0;
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			if (adapter instanceof SectionIndexer) {
				Object[] sections = ((SectionIndexer) adapter).getSections();
				int num = (sections == null) ? 0 : sections.length;

				// Sections are numbered across children, e.g. with children of 4 and 3 sections,
				// section 5 becomes section 1 of the second child, offset by the first child's
				// item count.
				if (section < num) {
					return pos
							+ ((SectionIndexer) adapter)
									.getPositionForSection(section);
				} else if (sections != null) {
					section -= num;
				}
			}

			pos += adapter.getCount();
		}

		// Unknown sections map to position 0.
		return 0;

	}

	@Override
	public final int getSectionForPosition(int position) {
		int section = 0;
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			int count = adapter.getCount();
			if (position < count) {
				if (adapter instanceof SectionIndexer) {
					return section
							+ ((SectionIndexer) adapter)
									.getSectionForPosition(position);
				} else {
					// A position inside a child without sections reports section 0.
					return 0;
				}
			} else {
				if (adapter instanceof SectionIndexer) {
					Object[] sections = ((SectionIndexer) adapter).getSections();
					if (sections != null) {
						section += sections.length;
					}
				}

				position -= count;
			}

		}

		// Positions past the total count report section 0.
		return 0;
	}

	@Override
	public final Object[] getSections() {
		List<Object> sectionList = new ArrayList<Object>();

		for (ListAdapter adapter : groups.getActiveAdapters()) {
			if (adapter instanceof SectionIndexer) {
				Object[] sections = ((SectionIndexer) adapter).getSections();
				if (sections != null) {
					Collections.addAll(sectionList, sections);
				}
			}
		}

		if (sectionList.size() == 0) {
			// An empty String array is returned when no active child supplies sections.
			return new String[0];
		}

		return sectionList.toArray(new Object[0]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			int count = adapter.getCount();
			if (position < count) {
				return adapter.getView(position, convertView, parent);
			} else {
				position -= count;
			}
		}

		return null;
	}

	@Override
	public final int getViewTypeCount() {
		int count = 0;
		for (AdapterEntry entry : groups.getEntries()) {
			count += entry.adapter.getViewTypeCount();
		}

		// Kept at 1 or more, because ListView rejects an adapter whose view type count is below 1.
		count = Math.max(count, 1);

		return count;
	}

	@Override
	public final boolean isEnabled(int position) {
		for (ListAdapter adapter : groups.getActiveAdapters()) {
			int count = adapter.getCount();
			if (position < count) {
				return adapter.isEnabled(position);
			} else {
				position -= count;
			}
		}

		return false;
	}

	/**
	 * Passes each child's notifications on as this adapter's own, so a host observing only the
	 * concatenation sees child changes.
	 */
	private final class AdapterDataObserver extends DataSetObserver {

		@Override
		public final void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public final void onInvalidated() {
			notifyDataSetInvalidated();
		}

	}

	private static final class AdapterEntry {
		ListAdapter adapter;
		/**
		 * New entries start enabled.
		 */
		boolean enabled = true;

		AdapterEntry(ListAdapter adapter) {
			this.adapter = adapter;
			this.enabled = true;
		}
	};

	private static final class AdapterGroup {
		protected ArrayList<AdapterEntry> entries = new ArrayList<AdapterEntry>();
		/**
		 * This is a cache of enabled adapters in order, where null means stale and the next
		 * getActiveAdapters call rebuilds it.
		 */
		protected ArrayList<ListAdapter> activeAdapters = null;

		final List<AdapterEntry> getEntries() {
			return entries;
		}

		final void setViewEnabled(View view, boolean enabled) {
			for (AdapterEntry entry : entries) {
				// Only single-view wrappers are searched, and only the first entry holding the
				// view is toggled.
				if (entry.adapter instanceof ViewListAdapter) {
					if (((ViewListAdapter) entry.adapter).containsView(view)) {
						entry.enabled = enabled;
						activeAdapters = null;
						break;
					}
				}
			}
		}

		final void addAdapter(ListAdapter adapter) {
			entries.add(new AdapterEntry(adapter));
			activeAdapters = null;
		}

		final void setAdapterEnabled(ListAdapter adapter, boolean enabled) {
			for (AdapterEntry entry : entries) {
				// Adapters are matched by identity, and only the first matching entry changes.
				if (entry.adapter == adapter) {
					entry.enabled = enabled;
					activeAdapters = null;
					break;
				}
			}
		}

		final List<ListAdapter> getActiveAdapters() {
			if (activeAdapters == null) {
				activeAdapters = new ArrayList<ListAdapter>();

				for (AdapterEntry entry : entries) {
					if (entry.enabled) {
						activeAdapters.add(entry.adapter);
					}
				}
			}

			// The cached list itself is returned, so callers must not modify it.
			return activeAdapters;
		}

	};

}

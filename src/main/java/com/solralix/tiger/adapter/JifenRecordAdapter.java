/*
 * Lists point records in one of two layouts fixed at construction. In rmbMode a row shows a fixed
 * icon, the record content in the time field, a fixed "奖励" label and the score, with optional top
 * padding. Otherwise a row shows the formatted time, the score, and the content with a suffix
 * chosen by flag. The record list is kept by reference and has no setter here.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.JifenList;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;

public final class JifenRecordAdapter extends BaseAdapter {
	private ArrayList<JifenList.JifenRecord> records;
	private LayoutInflater inflater;

	private boolean rmbMode = false;

	public JifenRecordAdapter(Activity activity,
			ArrayList<JifenList.JifenRecord> records, boolean rmbMode) {
		this.records = records;

		inflater = LayoutInflater.from(activity);
		this.rmbMode = rmbMode;
	}

	@Override
	public final int getCount() {
		return this.records.size();
	}

	@Override
	public final Object getItem(int position) {
		// Positions past the end return null instead of throwing. getView reads the list directly
		// and has no such guard.
		return position < getCount() ? records.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		JifenRecordViewHolder viewHolder;
		if (view == null) {
			// With a null root, the layout_ attributes on the item's root element are not applied.
			view = inflater.inflate(R.layout.account_record_item, null);
			viewHolder = new JifenRecordViewHolder();
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.layout);
			viewHolder.icon = (ImageView) view.findViewById(R.id.jifenIcon);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.text = (TextView) view.findViewById(R.id.text);
			viewHolder.cost = (TextView) view.findViewById(R.id.cost);
			view.setTag(viewHolder);
		} else {
			viewHolder = (JifenRecordViewHolder) view.getTag();
		}
		final JifenList.JifenRecord record = records.get(position);
		if (rmbMode) {
			viewHolder.icon.setImageResource(R.drawable.jifen_icon_rmb);
			viewHolder.time.setText(record.content);
			viewHolder.text.setText("奖励");
			// The score is concatenated into a String. TextView.setText with a plain int would
			// instead look it up as a resource id.
			viewHolder.cost.setText("" + record.score);
			// Padding is set in both branches because a recycled row may still carry the top
			// padding from a different record.
			if (record.isPadingTop) {
				viewHolder.layout.setPadding(0, AppUtils.dpToPx(10.0F), 0, 0);
			} else {
				viewHolder.layout.setPadding(0, 0, 0, 0);
			}
		} else {
			viewHolder.icon.setImageResource(R.drawable.jifen_icon_time);
			viewHolder.cost.setText("" + record.score);
			viewHolder.time.setText(record.getFormatTime());
			// Only flag 10 gets the "奖励" suffix, and any other flag gets "消耗". For example,
			// content X with flag 10 shows as X奖励, and with flag 3 as X消耗.
			if (record.flag == 10) {
				viewHolder.text.setText(record.content + "奖励");
			} else {
				viewHolder.text.setText(record.content + "消耗");
			}
		}
		return view;
	}

	final class JifenRecordViewHolder {
		public LinearLayout layout;
		private ImageView icon;
		private TextView text;
		private TextView time;
		private TextView cost;
	}
}

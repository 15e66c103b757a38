/*
 * Lists points records in one of two layouts, chosen once at construction by isRule. In rule mode
 * a row shows the content as its description line under a fixed reward label, plus the score and
 * an optional top padding. Otherwise a row shows the formatted time and a label made of the
 * content and a reward or cost suffix that depends on flag. Rows are recycled through a Holder
 * tag.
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

public class JifenDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<JifenList.JifenRecord> list;

	private boolean isRule = false;

	public JifenDetailAdapter(Activity activity, ArrayList<JifenList.JifenRecord> list,
			boolean isRule) {
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
		this.isRule = isRule;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing; for example, position 5 in a
		// 5-item list gives null.
		return position < getCount() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters declared on the item's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.account_record_item, null);
			holder = new Holder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.jifenIcon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.cost);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		JifenList.JifenRecord record = list.get(position);

		if (isRule) {
			holder.icon.setImageResource(R.drawable.jifen_icon_rmb);
			holder.time.setText(record.content);
			holder.text.setText("奖励");
			// Concatenating with an empty string turns the score into text.
			holder.money.setText(record.score + "");

			// Padding is also reset to zero because a recycled row may still have a previous
			// record's 10dp top padding.
			if(record.isPadingTop){
				holder.layout.setPadding(0, AppUtils.dpToPx(10.0f), 0, 0);
			}else{
				holder.layout.setPadding(0, 0, 0, 0);
			}
		} else {
			holder.icon.setImageResource(R.drawable.jifen_icon_time);
			holder.money.setText(record.score + "");
			holder.time.setText(record.getFormatTime());
			// Only flag 10 is labelled as a reward; every other flag value gets the cost suffix.
			if(record.flag == 10){
				holder.text.setText(record.content + "奖励");
			}else{
				holder.text.setText(record.content + "消耗");
			}
		}

		return convertView;
	}

	class Holder {
		ImageView icon;
		TextView text, time, money;
		LinearLayout layout;
	}
}

/*
 * Feeds a list view with rows built from BrideTheft records, each row showing the record's face
 * image beside its exInfo text. The list may start as null. setThefts replaces it and addThefts
 * appends to it, and both call notifyDataSetChanged so the list view asks getCount and getView
 * again. Rows are recycled through a view holder kept in each row's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.qiangqin.BrideTheft;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class BrideTheftRecordAdapter extends BaseAdapter {

	private List<BrideTheft> thefts;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions headOptions;

	public BrideTheftRecordAdapter(Context context,
			List<BrideTheft> thefts) {
		this.thefts = thefts;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	
	/**
	 * A null argument is ignored and the current rows stay. A non-null list becomes the adapter's
	 * own reference, not a copy.
	 */
	public void setThefts(ArrayList<BrideTheft> thefts){
		if(null != thefts){
			this.thefts = thefts;
			notifyDataSetChanged();
		}
	}
	
	public void addThefts(ArrayList<BrideTheft> thefts){
		if(null != thefts){
			// Creates an empty list when none exists, so appending works after a null constructor
			// argument. Otherwise it adds into the same list object the adapter already holds.
			if(null == this.thefts){this.thefts = new ArrayList<BrideTheft>();}
			this.thefts.addAll(thefts);
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		return null != thefts ? thefts.size() : 0;

	}

	public Object getItem(int position) {
		// Returns null for a missing or empty list, but a position past the end of a non-empty
		// list still throws.
		return (null != thefts && thefts.size() > 0) ? thefts.get(position)
				: null;
	}


	public long getItemId(int position) {
		// Ids are offset by 10000, so position 3 gives id 10003.
		return 10000 + position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		BrideTheftViewHolder holder = null;
		if (null == convertView) {
			holder = new BrideTheftViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_qiangqin_record, parent,false);
			holder.recordText = (TextView) convertView
					.findViewById(R.id.record_text);
			holder.recordHead = (ImageView) convertView
					.findViewById(R.id.record_headface);

			convertView.setTag(holder);
		} else {
			holder = (BrideTheftViewHolder) convertView.getTag();
		}
		// No null check here, because getCount returns 0 while thefts is null.
		BrideTheft record = thefts.get(position);
		String exInfo = record.exInfo;
		String imageUrl = record.face;
		imageLoader.displayImage(imageUrl, holder.recordHead, headOptions);
		holder.recordText.setText(exInfo);

		return convertView;
	}

	final class BrideTheftViewHolder {
		TextView recordText;
		ImageView recordHead;
	}
}

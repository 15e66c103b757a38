/*
 * Lists record rows, each with a head picture loaded from the record's face URL and the record's
 * exInfo text. The list may start null, in which case getCount returns 0. setRecords replaces the
 * list and ignores null. addRecords creates an empty list on first use before appending.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.qiangqin.BrideTheft;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class QiangQinRecordAdapter extends BaseAdapter {
	private List<BrideTheft> list;
	private Context context;
	private DisplayImageOptions headOptions;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;


	public QiangQinRecordAdapter(Context context, List<BrideTheft> records) {
		super();
		this.list = records;
		this.context = context;
		imageLoader=ImageLoader.getInstance();
		headOptions=DisplayOptionsFactory.getHeadOptions(); 
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty. Otherwise, position must be within range.
		return list!=null&&list.size()>0?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {

		// Ids are offset by 10000, so position 3 gives 10003.
		return 10000 + position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qiangqin_record, parent, false);
			viewHolder.recordText = (TextView) convertView.findViewById(R.id.record_text);
			viewHolder.firstHeadFace = (ImageView) convertView.findViewById(R.id.record_headface);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly. The framework calls getView only for positions below getCount,
		// so the list is non-null here.
		BrideTheft record = list.get(position);
		final String recordInfo = record.exInfo;
		String face = record.face;
		imageLoader.displayImage(face, viewHolder.firstHeadFace, headOptions);
		viewHolder.recordText.setText(recordInfo);

		return convertView;
	}

	class ViewHolder {
		TextView recordText;
		ImageView firstHeadFace;

	}
	
	public void setRecords(ArrayList<BrideTheft> records) {
		if (records!=null) {
			// Keeps the caller's list, so a later addRecords appends into it.
			list=records;
			notifyDataSetChanged();
		}
	}
	
	public void addRecords(ArrayList<BrideTheft> records) {
		if (records!=null) {
			if (list==null) {
				list=new ArrayList<BrideTheft>();
			}
			list.addAll(records);
			notifyDataSetChanged();
		}
	}

}

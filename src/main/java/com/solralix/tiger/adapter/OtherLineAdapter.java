/*
 * Binds HomeLine entries into rows that show avatar, VIP badge, gender, age, picture count, a
 * progress wheel with percent, HTML-rendered content and up to two icons. The data arrives later
 * through setData, which also triggers a redraw. getView reuses a holder cached in each row's tag,
 * so recycled rows skip inflation and view lookup.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class OtherLineAdapter extends BaseAdapter {
	
	private ArrayList<HomeLine> lines;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions displayOptions;
	
	private LayoutInflater inflater;

	/**
	 * The list starts null; getCount reports 0 until setData gives the rows.
	 */
	public OtherLineAdapter(Activity activity) {
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Replaces the list reference and redraws. Passing null empties the list, because getCount
	 * treats null as 0.
	 */
	public void setData(ArrayList<HomeLine> lines) {
		this.lines = lines;
		notifyDataSetChanged();
	}
	
	private HomeLine getLine(int position) {
		return lines.get(position);
	}
	
	@Override
	public final int getCount() {
		return lines != null?lines.size():0;
	}

	@Override
	public final Object getItem(int position) {
		return getLine(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OtherLineHolder holder;
		// New rows inflate and cache their children, while recycled rows reuse the cached holder.
		// The binding below therefore overwrites every field it shows.
		if (convertView == null) {
			holder = new OtherLineHolder();
			convertView = inflater.inflate(R.layout.beibei_listview_other_item, parent, false);
			holder.headfaceIv = (ImageView) convertView.findViewById(R.id.headface_iv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.hotIv = (ImageView) convertView.findViewById(R.id.hot_iv);
			holder.sexIv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.nickTv = (TextView) convertView.findViewById(R.id.nick_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.ageTv = (TextView) convertView.findViewById(R.id.age_tv);
			holder.picnumTv = (TextView) convertView.findViewById(R.id.picnum_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.spinnerWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
			holder.percentTv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.icon1Iv = (ImageView) convertView.findViewById(R.id.icon1);
			holder.icon2Iv = (ImageView) convertView.findViewById(R.id.icon2);
			convertView.setTag(holder);
		}else {
			holder = (OtherLineHolder) convertView.getTag();
		}
		
		HomeLine line = getLine(position);

		imageLoader.displayImage(line.pic, holder.headfaceIv, displayOptions);
		
		// VIP values 14 and 15 show the badge and a red nick; any other value resets both.
		if (line.vip==15||line.vip==14) {
			holder.vipIv.setVisibility(View.VISIBLE);
			holder.nickTv.setTextColor(Color.parseColor("#fa0017"));
		}else {
			holder.vipIv.setVisibility(View.GONE);
			holder.nickTv.setTextColor(Color.BLACK);
		}
		int hot = line.hot;  
		// The hot value is read but not used, and the hot badge is hidden in every row.
		holder.hotIv.setVisibility(View.GONE);
		if (line.gender==2) {
			holder.sexIv.setImageResource(R.drawable.tinder_icon_female);
		}else {
			holder.sexIv.setImageResource(R.drawable.tinder_icon_male);
		}
		
		// Maps percent to degrees, for example 25 gives floor(25 * 360 * 0.01) = 90.
		int angle = (int) Math.floor(line.percent * 360 * 0.01);  
		holder.spinnerWheel.setProgress(angle);
		
		holder.percentTv.setText(String.valueOf(line.percent));
		holder.nickTv.setText(line.nick);
		
		holder.dateTv.setText(TimeUtil.getBeforeTimeStr(line.time));
		holder.ageTv.setText(line.age + "岁");
		holder.picnumTv.setText(String.valueOf(line.picount));
		// Content is parsed as HTML, so any markup in it renders as styled text instead of
		// appearing literally.
		holder.contentTv.setText(Html.fromHtml(line.content));
		
		// With null or empty icons the second slot is hidden and the first slot is cleared, so a
		// recycled row does not keep the images from the row it showed before.
		if (line.icons != null)
		
		{
			// With two or more icons, both slots are filled from the first two entries and any
			// further entries are ignored.
			if (line.icons.length > 1) {
				holder.icon2Iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(line.icons[0], holder.icon1Iv, displayOptions);
				imageLoader.displayImage(line.icons[1], holder.icon2Iv, displayOptions);
			}else {
				holder.icon2Iv.setVisibility(View.GONE);
				// With an empty array the first slot is cleared.
				imageLoader.displayImage(line.icons.length > 0 ? line.icons[0] : null, holder.icon1Iv, displayOptions);
			}
		}else {
			holder.icon2Iv.setVisibility(View.GONE);
			imageLoader.displayImage(null, holder.icon1Iv, displayOptions);
		}
		
		return convertView;
	}

	private final class OtherLineHolder {		private ImageView headfaceIv;		private ImageView vipIv;		private ImageView hotIv;		private ImageView sexIv;		private TextView nickTv;		private TextView dateTv;		private TextView ageTv;		private TextView picnumTv;		private TextView contentTv;		private ProgressWheel spinnerWheel;		private TextView percentTv;		private ImageView icon1Iv;		private ImageView icon2Iv;	}

}

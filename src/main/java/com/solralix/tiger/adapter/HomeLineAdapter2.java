/*
 * Supplies list rows for HomeLine entries, each showing an avatar, nick, gender, age, picture
 * count and content, plus either an intimacy line or a mood section. A row is inflated once and
 * its child views are cached in a holder stored as the view tag, so getView only rebinds fields on
 * recycled views. Two flags shape the binding: intimacyMode is fixed by which constructor is used,
 * and datesHidden is switched on by hideDates. Each method that changes data or flags calls
 * notifyDataSetChanged so the list redraws.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class HomeLineAdapter2 extends BaseAdapter {
	
	private ArrayList<HomeLine> lines;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions displayOptions;
	
	private LayoutInflater inflater;
	
	/**
	 * Set only by the two-argument constructor; when true each row shows the intimacy value and
	 * hides the mood section.
	 */
	private boolean intimacyMode = false;
	
	/**
	 * Once hideDates sets this it stays true, since nothing in this class clears it.
	 */
	private boolean datesHidden = false;

	/**
	 * Starts with an empty list, so getCount is 0 and addLines can append right away.
	 */
	public HomeLineAdapter2(Activity activity) {
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		inflater = activity.getLayoutInflater();
		lines = new ArrayList<HomeLine>();
	}
	
	/**
	 * Keeps the caller's list object itself, so later addLines calls also grow that list. It also
	 * turns on intimacy mode.
	 */
	public HomeLineAdapter2(Activity activity, ArrayList<HomeLine> lines) {
		this.lines = lines;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		inflater = activity.getLayoutInflater();
		this.intimacyMode = true;
	}
	
	private HomeLine getLine(int position) {
		return lines.get(position);
	}

	/*
	 * 隐藏日期的单元格
	 */
	public final void hideDates() {
		this.datesHidden = true;
		notifyDataSetChanged();
	}
	
	/**
	 * The list must be non-null, because getCount calls size on it directly.
	 */
	public final void setLines(ArrayList<HomeLine> lines) {
		this.lines = lines;
		notifyDataSetChanged();
	}

	public final ArrayList<HomeLine> getLines() {
		return this.lines;
	}

	/**
	 * Appends in place to the current list, which must be non-null.
	 */
	public final void addLines(ArrayList<HomeLine> lines) {
		this.lines.addAll(lines);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return lines.size();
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
		HomeLineHolder holder;
		// Only new rows inflate and look up their children; recycled rows reuse the holder from
		// the tag. For that reason every field below is set on both branches, so that values left
		// by an earlier row are overwritten.
		if (convertView == null) {
			holder = new HomeLineHolder();
			convertView = inflater.inflate(R.layout.beibei_listview_item, parent, false);
			holder.headfaceIv = (ImageView) convertView.findViewById(R.id.headface_iv);
			holder.vipIv = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.hotIv = (ImageView) convertView.findViewById(R.id.hot_iv);
			holder.sexIv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.nickTv = (TextView) convertView.findViewById(R.id.nick_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.ageTv = (TextView) convertView.findViewById(R.id.age_tv);
			holder.picnumTv = (TextView) convertView.findViewById(R.id.picnum_tv);
			holder.typeTv = (TextView) convertView.findViewById(R.id.type_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.spinnerWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
			holder.percentTv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.intimacyLayout = (LinearLayout) convertView.findViewById(R.id.intimacy_ll);
			holder.intimacyTv = (TextView) convertView.findViewById(R.id.intimacy_tv);
			holder.moodLayout = (RelativeLayout) convertView.findViewById(R.id.mood_ll);
			holder.gameIconIv = (ImageView) convertView.findViewById(R.id.gameicon);
			convertView.setTag(holder);
		}else {
			holder = (HomeLineHolder) convertView.getTag();
		}
		
		HomeLine line = getLine(position);

		// The wheel and percent text are bound further down but stay hidden in every row.
		holder.spinnerWheel.setVisibility(View.GONE);
		holder.percentTv.setVisibility(View.GONE);
		
		imageLoader.displayImage(line.pic, holder.headfaceIv, displayOptions);
		
		// The intimacy text is also cleared in the other branch, so a recycled row never shows a
		// stale value.
		if (intimacyMode) {
			holder.intimacyLayout.setVisibility(View.VISIBLE);
			holder.intimacyTv.setText("亲密度:" + line.qm);
			holder.moodLayout.setVisibility(View.GONE);
		}else {
			holder.intimacyLayout.setVisibility(View.GONE);
			holder.intimacyTv.setText("");
			holder.moodLayout.setVisibility(View.VISIBLE);
		}
		
		// VIP values 14 and 15 get the badge and a red nick; any other value resets both the badge
		// and the colour.
		if (line.vip==15||line.vip==14) {
			holder.vipIv.setVisibility(View.VISIBLE);
			holder.nickTv.setTextColor(Color.parseColor("#fa0017"));
		}else {
			holder.vipIv.setVisibility(View.GONE);
			holder.nickTv.setTextColor(Color.BLACK);
		}
		int hot = line.hot;  
		// The hot value is read but not used; the hot badge is hidden in every row.
		holder.hotIv.setVisibility(View.GONE);
		if (line.gender==2) {
			holder.sexIv.setImageResource(R.drawable.tinder_icon_female);
		}else {
			holder.sexIv.setImageResource(R.drawable.tinder_icon_male);
		}
		
		// Maps percent to degrees: 50 gives floor(50 * 360 * 0.01) = 180, and 100 gives 360.
		int angle = (int) Math.floor(line.percent * 360 * 0.01);  
		holder.spinnerWheel.setProgress(angle);
		
		holder.percentTv.setText(String.valueOf(line.percent));
		holder.nickTv.setText(line.nick);
		
		if (datesHidden) {
			holder.dateTv.setVisibility(View.GONE);
		}else {
			holder.dateTv.setVisibility(View.VISIBLE);
		}
		
		// The date text is set even while hidden, so it is already correct if visibility changes.
		holder.dateTv.setText(TimeUtil.getBeforeTimeStr(line.time));
		holder.ageTv.setText(line.age + "岁");
		holder.picnumTv.setText(String.valueOf(line.picount));
		holder.contentTv.setText(line.content);
		holder.typeTv.setText(line.tag);
		// When content is null, empty or exactly "未添加", both the content and the tag are hidden.
		// INVISIBLE keeps their space in the layout.
		if (line.content == null  ||  line.content.length() <=0
				|| line.content.equals("未添加")) {
			holder.contentTv.setVisibility(View.INVISIBLE);
			holder.typeTv.setVisibility(View.INVISIBLE);
		}else {
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.typeTv.setVisibility(View.VISIBLE);
		}
		
		// Only the first icon is shown, and a row without icons hides the view.
		if (line.icons != null && line.icons.length > 0) {
			holder.gameIconIv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(line.icons[0], holder.gameIconIv, displayOptions);
		}else {
			holder.gameIconIv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class HomeLineHolder {		private ImageView headfaceIv;		private ImageView vipIv;		private ImageView hotIv;		private ImageView sexIv;		private TextView nickTv;		private TextView dateTv;		private TextView ageTv;		private TextView picnumTv;		private TextView typeTv;		private TextView contentTv;		private ProgressWheel spinnerWheel;		private TextView percentTv;		private LinearLayout intimacyLayout;		private TextView intimacyTv;		private RelativeLayout moodLayout;		private ImageView gameIconIv;	}

}

/*
 * Adapts a list of HomeLine items to rows showing the avatar, VIP and gender marks, a percent
 * progress wheel, a relative date, age, photo count, a tagged content line and an optional game
 * icon. The row's middle area shows either an intimacy value or the mood area, chosen once by a
 * constructor flag. The list is held by reference: two constructors adopt the caller's list,
 * addLines appends to it in place and setLines swaps it. Each change calls notifyDataSetChanged so
 * the list view rebinds.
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

import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

/**
 * 亲密度跟互动模板
 * 
 */
public class BeibeiAdapter extends BaseAdapter {
	/**
	 * Must be non-null, because getCount and getItem read it directly.
	 */
	private ArrayList<HomeLine> lines;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	private LayoutInflater inflater;

	/**
	 * Set only by the three-argument constructor. When true, the row shows qm in the intimacy area
	 * and hides the mood area.
	 */
	private boolean isShowIntimacy = false;
	/**
	 * Turned on by disableDate and never turned back off within this class.
	 */
	private boolean disableDate = false;
	
	/**
	 * Starts with its own empty list, so addLines can be called right away.
	 */
	public BeibeiAdapter(Activity context) {
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getUsualOptions();
		inflater = context.getLayoutInflater();
		lines =new ArrayList<HomeLine>();
	}

	/**
	 * The list is kept by reference, so later addLines calls also grow the caller's list.
	 */
	public BeibeiAdapter(Activity context, ArrayList<HomeLine> lines) {
		this.lines = lines;
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getUsualOptions();
		inflater = context.getLayoutInflater();
	}
	
	public BeibeiAdapter(Activity context, ArrayList<HomeLine> lines, boolean isShowIntimacy) {
		this.lines = lines;
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getUsualOptions();
		inflater = context.getLayoutInflater();
		this.isShowIntimacy = isShowIntimacy;
	}
	public void setLines(ArrayList<HomeLine> lines) {
		this.lines = lines;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public HomeLine getItem(int position) {
		return lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow position, so after setLines or addLines the same id may name a different
		// item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.beibei_listview_item, parent, false);
			holder.headface_iv = (ImageView) convertView.findViewById(R.id.headface_iv);
			holder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.hot_iv = (ImageView) convertView.findViewById(R.id.hot_iv);
			holder.sex_iv = (ImageView) convertView.findViewById(R.id.sex_iv);
			holder.nick_tv = (TextView) convertView.findViewById(R.id.nick_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.age_tv = (TextView) convertView.findViewById(R.id.age_tv);
			holder.picnum_tv = (TextView) convertView.findViewById(R.id.picnum_tv);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
			holder.percent_tv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.intimacyLayout =	(LinearLayout)convertView.findViewById(R.id.intimacy_ll);
			holder.intimacyTextView =	(TextView)convertView.findViewById(R.id.intimacy_tv);
			holder.moodLayout =	(RelativeLayout)convertView.findViewById(R.id.mood_ll);
			holder.gameicon =	(ImageView)convertView.findViewById(R.id.gameicon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeLine homeLine = getItem(position);
		loader.displayImage(homeLine.pic, holder.headface_iv, headOptions);
		// Both branches set visibility and text so that a recycled row does not keep the other
		// mode's layout.
		if(isShowIntimacy){
			holder.intimacyLayout.setVisibility(View.VISIBLE);
			holder.intimacyTextView.setText("亲密度:"+homeLine.qm);
			holder.moodLayout.setVisibility(View.GONE);
		}else{
			holder.intimacyLayout.setVisibility(View.GONE);
			holder.intimacyTextView.setText("");
			holder.moodLayout.setVisibility(View.VISIBLE);
		}
		
		if (homeLine.vip == 15 || homeLine.vip == 14) {
			holder.vip_iv.setVisibility(View.VISIBLE);
			holder.nick_tv.setTextColor(Color.parseColor("#fa0017"));
		} else {
			holder.vip_iv.setVisibility(View.GONE);
			holder.nick_tv.setTextColor(0xff000000);
		}
		if (homeLine.hot == 1) {
			holder.hot_iv.setVisibility(View.GONE);
		} else {
			holder.hot_iv.setVisibility(View.GONE);
		}

		if (homeLine.gender == 2) {
			holder.sex_iv.setImageResource(R.drawable.tinder_icon_female);
		} else {
			holder.sex_iv.setImageResource(R.drawable.tinder_icon_male);
		}
		// Uses the same scaling onto 360 with flooring; for example, 50 gives 180.
		holder.progressWheel.setProgress((int) Math.floor(homeLine.percent * 360 * 0.01));
		holder.percent_tv.setText(String.valueOf(homeLine.percent));
		holder.nick_tv.setText(homeLine.nick);
		// date_tv's text is still set below even when the view is hidden.
		if(disableDate)
			holder.date_tv.setVisibility(View.GONE);
		else
			holder.date_tv.setVisibility(View.VISIBLE);
		holder.date_tv.setText(TimeUtil.getBeforeTimeStr(homeLine.time));
		holder.age_tv.setText(String.valueOf(homeLine.age) + "岁");
		holder.picnum_tv.setText(String.valueOf(homeLine.picount));
		holder.content_tv.setText(homeLine.content);
		holder.type_tv.setText(homeLine.tag);
		// Content counts as missing when it is null, empty or equal to the placeholder text, and
		// the tag is hidden along with it. INVISIBLE keeps the row's height unchanged.
		if (homeLine.content == null || homeLine.content.length() <=0 || homeLine.content.equals("未添加")) {
			holder.content_tv.setVisibility(View.INVISIBLE);
			holder.type_tv.setVisibility(View.INVISIBLE);
		}
		else{
			holder.content_tv.setVisibility(View.VISIBLE);
			holder.type_tv.setVisibility(View.VISIBLE);
		}
		
        // Only the first icon is shown. A null or empty array hides the view so that a recycled
        // row drops any old icon.
        if(homeLine.icons!=null&&homeLine.icons.length>0){
            holder.gameicon.setVisibility(View.VISIBLE);
            loader.displayImage(homeLine.icons[0], holder.gameicon,headOptions);
        }
        else{
            holder.gameicon.setVisibility(View.GONE);
        }
		
		return convertView;
	}

	/**
	 * Appends in place to the held list, which is the caller's list unless the one-argument
	 * constructor was used. l must be non-null, since addAll throws on null.
	 */
	public void addLines(ArrayList<HomeLine> l){
		lines.addAll(l);
		notifyDataSetChanged();
	}
	
	/**
	 * A one-way switch that hides the date on every row from the next redraw onward.
	 */
	public void disableDate(){
		disableDate = true;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy. Changes made through it only show after
	 * notifyDataSetChanged.
	 */
	public ArrayList<HomeLine> getLines() {
		return lines;
	}
	private class ViewHolder {
		private ImageView headface_iv, vip_iv, hot_iv, sex_iv,gameicon;
		private TextView nick_tv, date_tv, age_tv, picnum_tv, type_tv, content_tv, percent_tv;
		private ProgressWheel progressWheel;
		
		private LinearLayout intimacyLayout;
		private TextView intimacyTextView;
		
		private RelativeLayout moodLayout;
	}
}

/*
 * Feeds a list with one ranked row per BrideTheft record, showing nick, avatar, extra info text
 * and a "No.N" rank. Each row's child views are cached in a RecordHolder kept as the view's tag,
 * so only a newly inflated row looks them up. The first row gets a tinted background plus reward,
 * honor and top icons, and later rows show their rank number instead. Tapping the reward icon
 * hands the record and this adapter to BrideTheftClickListener, which reads context and sortLabel
 * from here.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.qiangqin.BrideTheft;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class BrideTheftAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so BrideTheftClickListener can start a chat from it.
	 */
	Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	private List<BrideTheft> records;
	
	/**
	 * BrideTheftClickListener reads this when the icon is tapped, so a value set after rows are
	 * bound still reaches the chat launch.
	 */
	String sortLabel;
	
	public BrideTheftAdapter(Context context, List<BrideTheft> rankInfos) {
		this.records = rankInfos;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}
	
	public void setSortLabel(String label) {
		sortLabel = label;
	}

	/**
	 * Null is ignored, leaving the current list. Otherwise the given list replaces the old one by
	 * reference, and later appends add to that same list object.
	 */
	public void setRecords(ArrayList<BrideTheft> rankInfos) {
			if(rankInfos == null) {
			return;
		}
		this.records = rankInfos;
		notifyDataSetChanged();
	}
	
	/**
	 * Creates an empty list if none was ever set, then adds the new records in order after the
	 * existing ones.
	 */
	public void appendRecords(ArrayList<BrideTheft> rankInfos) {
		if(rankInfos == null) {
			return;
		}
		if(this.records == null) {
			this.records = new ArrayList<BrideTheft>();
		}
		this.records.addAll(rankInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (records != null ? records.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (records != null && records.size() > 0) ? records.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Offsets each id by 10000; for example, position 3 gives 10003.
		return 10000 + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;
		if(convertView == null) {
			holder = new RecordHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_qiangqin_ranking_in_one_record, parent, false);
			holder.nickView = (TextView) convertView.findViewById(R.id.ranking_user_nick);
			holder.headfaceView = (ImageView) convertView.findViewById(R.id.ranking_user_headface);
			holder.rewardIcon = (ImageView) convertView.findViewById(R.id.reward_the_one_iv);
			holder.timeView = (TextView) convertView.findViewById(R.id.ranking_user_time);
			holder.splitLine = convertView.findViewById(R.id.first_view_split_line);
			holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.ranking_item_bg);
			holder.honorSign = (ImageView) convertView.findViewById(R.id.honor_sign);
			holder.topOfTopIcon = (ImageView) convertView.findViewById(R.id.rank_num_top_of_the_top_iv);
			holder.rankNumView = (TextView) convertView.findViewById(R.id.rank_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		
		// Both branches set every toggled view, because a recycled row may arrive still carrying
		// the state of the other branch.
		if(position == 0) {
			holder.rewardIcon.setVisibility(View.VISIBLE);
			holder.splitLine.setVisibility(View.VISIBLE);
			holder.itemBackground.setBackgroundColor(Color.rgb(0xff, 0xf3, 0xf2));
			holder.honorSign.setVisibility(View.VISIBLE);
			holder.topOfTopIcon.setVisibility(View.VISIBLE);
			holder.rankNumView.setVisibility(View.GONE);
		} else {
			holder.rewardIcon.setVisibility(View.GONE);
			holder.splitLine.setVisibility(View.GONE);
			holder.itemBackground.setBackgroundColor(Color.WHITE);
			holder.honorSign.setVisibility(View.GONE);
			holder.topOfTopIcon.setVisibility(View.GONE);
			holder.rankNumView.setVisibility(View.VISIBLE);
		}
		final BrideTheft record = records.get(position);
		holder.nickView.setText(record.nick);
		imageLoader.displayImage(record.face, holder.headfaceView, displayOptions);
		holder.timeView.setText(record.exInfo);
		
		// The rank number is one-based, so position 4 shows "No.5". It is visible only on rows
		// after the first.
		holder.rankNumView.setText("No." + (position + 1));
		
		// A new listener on each bind ties the icon to the record now shown and replaces the
		// listener from the row's previous use.
		holder.rewardIcon.setOnClickListener(new BrideTheftClickListener(this, record));
		
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	final class RecordHolder {
		TextView nickView;
		ImageView headfaceView;
		ImageView rewardIcon;
		TextView timeView;
		View splitLine;
		RelativeLayout itemBackground;
		ImageView honorSign;
		ImageView topOfTopIcon;
		TextView rankNumView;
	}
}

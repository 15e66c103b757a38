/*
 * Fills a ranked list of flower senders, where each row shows the sender's avatar, a numbered
 * nick, a relative time and a count. The row layout is chosen from isFirstStyle when a view is
 * inflated. Every bind attaches a new FlowerUserClickListener, which reads this adapter's activity
 * and mUserId to decide how to open the sender's screen.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class FlowerRankAdapter extends BaseAdapter {

	Activity activity;
	private List<FlowerBean> flowers;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private boolean isFirstStyle = true;

	public FlowerRankAdapter(Activity activity, List<FlowerBean> flowers, long userId, boolean isFirstStyle) {
		super();
		this.activity = activity;
		mUserId=userId;
		// The list is stored as given and must not be null, because getCount and getItem read it
		// directly.
		this.flowers = flowers;
		loader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(activity);
		this.isFirstStyle = isFirstStyle;
		options = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
	}

	@Override
	public int getCount() {
		return flowers.size();
	}

	@Override
	public Object getItem(int position) {
		return flowers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowerViewHolder holder;
		if(convertView==null){
			holder = new FlowerViewHolder();
			// The style only affects inflation; since it is fixed in the constructor, every
			// recycled view from one adapter already has the matching layout.
			if (isFirstStyle) {
				convertView = inflater.inflate(R.layout.flower_rank_item, null);
			} else {
				convertView = inflater.inflate(R.layout.flower_rank_item2, null);
			}
			
			holder.icon = (ImageView) convertView.findViewById(R.id.userIcon);
			holder.name = (TextView)convertView.findViewById(R.id.userName);
			holder.time = (TextView)convertView.findViewById(R.id.userTime);
			holder.count = (TextView)convertView.findViewById(R.id.numbers);
			convertView.setTag(holder);
		}else{
			holder=(FlowerViewHolder) convertView.getTag();
		}
		FlowerBean bean = (FlowerBean) getItem(position);
		// A new listener is set on each bind so a recycled icon opens the row's current sender,
		// not the one it showed before.
		holder.icon.setOnClickListener(new FlowerUserClickListener(this, bean));
		loader.displayImage(bean.getFace(), holder.icon, options);
		// Rank is one-based: position 0 shows "1." before the nick.
		holder.name.setText((position+1)+"."+bean.getNick());
		holder.time.setText(TimeUtil.getBeforeTimeStr(bean.getDate()));
		// The count is framed as "x" + count + "枝", e.g. "x5枝" for a count of 5.
		holder.count.setText("x"+bean.getCount()+"枝");
		return convertView;
	}

	final class FlowerViewHolder{
		ImageView icon;
		TextView name;
		TextView time;
		TextView count;
	}
	
	/**
	 * Compared with a sender's uid by FlowerUserClickListener to pick how the screen is opened.
	 */
	long mUserId;
	
}

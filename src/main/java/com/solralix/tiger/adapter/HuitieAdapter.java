/*
 * Binds a list of TopicDetail replies to rows that show an avatar, an optional vip badge, a
 * nickname, a relative time and the content. The list is fixed at construction, and each row's
 * views are found once and then reused through a holder stored in the view tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class HuitieAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	/**
	 * Held directly as passed in, so the caller's changes appear after notifyDataSetChanged. It
	 * must not be null, because getCount reads its size.
	 */
	private ArrayList<TopicDetail> details;
	

	public HuitieAdapter(Activity activity,ArrayList<TopicDetail> details) {
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		inflater = activity.getLayoutInflater();
		this.details = details;
		
	}
	
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public TopicDetail getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_huitie_item, parent, false);
			holder.initView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TopicDetail detail = getItem(position);
		// Only a vip value of exactly 1 shows the badge. It is hidden otherwise, so a recycled row
		// does not keep the previous row's badge.
		if (detail.getVip()==1) {
			holder.vipImage.setVisibility(View.VISIBLE);
		}else{
			holder.vipImage.setVisibility(View.GONE);
		}
		loader.displayImage(detail.getFace(), holder.imageView, headOptions);
		// The stored time is turned into a text relative to now by TimeUtil.
		holder.time.setText(TimeUtil.getBeforeTimeStr(detail.getTime()));
		holder.nick.setText(detail.getNick());
		holder.content.setText(detail.getContent());
		
		return convertView;
	}
	
	/**
	 * Holds the avatar, badge and three text views of one reply row.
	 */
	class ViewHolder{
		ImageView imageView,vipImage;
		TextView nick ,time,content;
		
		public void initView(View view){
			imageView = (ImageView) view.findViewById(R.id.imageView);
			vipImage = (ImageView) view.findViewById(R.id.vipImage);
			nick = (TextView) view.findViewById(R.id.nickText);
			time = (TextView) view.findViewById(R.id.timeText);
			content = (TextView) view.findViewById(R.id.contentText);
		}
	}

}

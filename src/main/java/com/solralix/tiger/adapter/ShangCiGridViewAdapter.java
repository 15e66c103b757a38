/*
 * Shows a grid of head pictures, one per ShangCiData item, each loaded from the item's face URL.
 * The list comes in through the constructor and is held by reference, and no method here replaces
 * it. Each bind hides the cell's new image, VIP image and new text, so only the head picture is
 * shown.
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
import com.solralix.tiger.entity.ShangCiData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

/**
 * 赏赐头像列表的适配器
 */
public class ShangCiGridViewAdapter extends BaseAdapter{
	
	/**
	 * Shared with the caller. getCount reads its size directly, with no null check.
	 */
	private ArrayList<ShangCiData> shangCiDatas;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	private Activity activity;
	private int type;
	public ShangCiGridViewAdapter(Activity activity ,ArrayList<ShangCiData> shangCiDatas){
		super();
		this.activity = activity;
		this.shangCiDatas = shangCiDatas;
		this.loader = ImageLoader.getInstance();
		// Uses head options without a default loading image. What the argument 2 selects is
		// decided inside DisplayOptionsFactory.
		this.headOptions = DisplayOptionsFactory.getHeadOptions_With_No_Default_Loading_Res(2);
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return shangCiDatas.size();
	}

	@Override
	public ShangCiData getItem(int position) {
		// The typed return lets getView use the item without a cast.
		return shangCiDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated cell and then reached through the ViewHolder
		// tag on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shangci_gridview_item, parent, false);
			holder.headface_iv = (ImageView) convertView.findViewById(R.id.headface_iv);
            holder.new_iv = (ImageView) convertView.findViewById(R.id.new_iv);
            holder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
            holder.new_tv = (TextView) convertView.findViewById(R.id.new_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShangCiData shangCiData = getItem(position);
		loader.displayImage(shangCiData.getFace(), holder.headface_iv, headOptions);
		
		// Hidden on every bind, including recycled cells, so this adapter never shows these
		// badges.
		holder.new_iv.setVisibility(View.GONE);
		holder.vip_iv.setVisibility(View.GONE);
		holder.new_tv.setVisibility(View.GONE);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView headface_iv;
		ImageView new_iv;
		ImageView vip_iv;
		TextView new_tv;
	}

}

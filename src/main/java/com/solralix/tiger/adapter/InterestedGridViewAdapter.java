/*
 * Backs a grid of interest entries, where each cell loads a head image through the shared image
 * loader and shows a new badge or a VIP badge only when isnew or vip equals 1. The optional type
 * switches on a one-based rank label. The adapter holds the caller's list by reference.
 * limitMaxInterestedShow swaps in a shorter copy and motifyTheNewState edits the shared entries in
 * place, and both call notifyDataSetChanged so the grid rebinds.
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
import com.solralix.tiger.entity.HomeInterest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class InterestedGridViewAdapter extends BaseAdapter{

	private ArrayList<HomeInterest> homeInterests;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;
	
	/**
	 * Stays 0 when the two-argument constructor is used, which hides the rank label; only 1 shows
	 * it.
	 */
	private int type;

    
	public InterestedGridViewAdapter(Activity activity,ArrayList<HomeInterest> homeInterests) {
		
		this.homeInterests = homeInterests;
		loader = ImageLoader.getInstance();
		headOptions = DisplayOptionsFactory.getHomeHead();
		inflater = activity.getLayoutInflater();
	}

	public InterestedGridViewAdapter(Activity activity,
			ArrayList<HomeInterest> homeInterests, int type) {
		this(activity, homeInterests);
		this.type = type;
	}

	@Override
	public int getCount() {
		return homeInterests.size();
	}

	@Override
	public HomeInterest getItem(int position) {
		return homeInterests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated, and its children are cached in a ViewHolder tag, only when no
		// recycled view is supplied.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.interested_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.headface_iv = (ImageView) convertView.findViewById(R.id.headface_iv);
			holder.new_iv = (ImageView) convertView.findViewById(R.id.new_iv);	
			holder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
			holder.new_tv = (TextView) convertView.findViewById(R.id.new_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeInterest interest = getItem(position);
		
		loader.displayImage(interest.face, holder.headface_iv, headOptions);
		
		// Each badge is set in both directions because a recycled cell may still carry the
		// previous entry's visibility.
		if (interest.isnew == 1) {
			holder.new_iv.setVisibility(View.VISIBLE);
		}else{
			holder.new_iv.setVisibility(View.GONE);
		}
		
		if (interest.vip == 1) {
			holder.vip_iv.setVisibility(View.VISIBLE);
		}else{
			holder.vip_iv.setVisibility(View.GONE);
		}
		
		if (type == 1) {
			holder.new_tv.setVisibility(View.VISIBLE);
			// Position 0 shows No.1 and position 4 shows No.5.
			holder.new_tv.setText("No."+(position+1));
		}else{
			holder.new_tv.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView headface_iv ,  new_iv, vip_iv;
		TextView new_tv;
	}
	
	
	public void limitMaxInterestedShow(int max){
		// A null list, or one shorter than max, is left as is; with 12 entries and max 8 the first
		// 8 remain, and a list exactly max long is still copied.
		if(null == homeInterests || homeInterests.size() < max){
			return;
		}
		ArrayList<HomeInterest> array = new ArrayList<HomeInterest>();
		for (int i = 0; i < max; i++) {
			array.add(homeInterests.get(i));
		}
		// Only the reference is replaced, so the list the caller passed in keeps all its entries.
		homeInterests = array;
		notifyDataSetChanged();
	}
	
	
	/**
	 * 清除所有条目的new状态
	 * */
	public void motifyTheNewState(){
		if(homeInterests==null||homeInterests.size()==0)
			return ;
		for (HomeInterest homeInterest : homeInterests) {
			// These are the caller's own entry objects, so the cleared flag is also visible
			// outside the adapter.
			homeInterest.isnew=0;
		}
		notifyDataSetChanged();
	}
}

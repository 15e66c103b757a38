/*
 * Shows a grid of head pictures, one per footprint, loading each footprint's head-face URL with
 * the head display options. The list is given once in the constructor and held by reference, and
 * cells are reused through a ViewHolder tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Footprint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class PrivacyGridVAdapter extends BaseAdapter{
	
	/**
	 * Shared with the caller. No method here replaces or changes it.
	 */
	private ArrayList<Footprint> footprints;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions headOptions;

	public PrivacyGridVAdapter(Activity ac,ArrayList<Footprint> footprints) {
		super();
		this.footprints = footprints;
		this.loader = ImageLoader.getInstance();
		this.headOptions = DisplayOptionsFactory.getHeadOptions();
		this.inflater = ac.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return footprints.size();
	}

	/**
	 * Narrows the return type to Footprint so getView can use the item without a cast.
	 */
	@Override
	public Footprint getItem(int position) {
		
		return footprints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.privacy_gridview_item, parent, false);
			holder.headface_iv = (ImageView) convertView.findViewById(R.id.headface_iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Footprint item = getItem(position);
		// Runs on every bind, including recycled cells, so the image view is always pointed at the
		// current item's URL.
		loader.displayImage(item.getHeadFace(), holder.headface_iv, headOptions);
		
		return convertView;
	}
	
	class ViewHolder {
		
		ImageView headface_iv;

		
	}

}

/*
 * Shows thumbnails of NewZiPaiFile items, loading each item's small image through the shared image
 * loader with the default head placeholder. Rows cache their image and number views in a holder
 * stored as the tag, and the number view is hidden on every row.
 */
package com.solralix.tiger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class SquareImageAdapter extends BaseAdapter {
	
	/**
	 * The constructor always overwrites this initial value and turns a null argument into an empty
	 * list. As a result, getCount and getItem never see null.
	 */
	private ArrayList<NewZiPaiFile> files = new ArrayList<NewZiPaiFile>();
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions displayOptions;
	
	private LayoutInflater inflater;

	public SquareImageAdapter(LayoutInflater inflater, ArrayList<NewZiPaiFile> files) {
		this.inflater = inflater;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		this.files = files==null?new ArrayList<NewZiPaiFile>():files;
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SquareImageHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_trends_image_square_layout, parent, false);
			holder = new SquareImageHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.square_image_iv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		}else {
			holder = (SquareImageHolder) convertView.getTag();
		}
		
		// NewZiPaiFile items are assigned to ZiPaiFile, so they are a subtype of it; only the
		// small image URL is used.
		ZiPaiFile file = files.get(position);
		imageLoader.displayImage(file.getSmall(), holder.image, displayOptions);
		holder.numTv.setVisibility(View.GONE);
		
		return convertView;
	}

	final class SquareImageHolder {
		ImageView image;
		TextView numTv;
	}

}

/*
 * Grid adapter that shows at most six gift pictures and, when more gifts exist, puts a label on
 * the last visible cell counting the hidden ones. Images load through the shared ImageLoader with
 * a default gift drawable as placeholder. Cells are recycled through a ViewHolder stored in each
 * cell's tag.
 */
package com.solralix.tiger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Gift;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class GiftPreviewAdapter extends BaseAdapter {
	
	private ArrayList<Gift> gifts = new ArrayList<Gift>();
	
	/**
	 * Cap on visible cells; getCount and the overflow label check in getView both depend on it.
	 */
	private int maxCount = 6;
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;

	public GiftPreviewAdapter(LayoutInflater inflater, ArrayList<Gift> gifts) {
		this.inflater = inflater;
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create(R.drawable.default_gift_pic);
		
		// A null argument keeps the empty list from the field initializer, so getCount never sees
		// null.
		if (gifts != null)
			this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// Example: 9 gifts give 6 cells; 4 gifts give 4 cells.
		return gifts.size()>maxCount? maxCount : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_trends_image_square_layout,
					parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.square_image_iv);
			holder.countView = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Gift gift = gifts.get(position);
		
		imageLoader.displayImage(gift.pic, holder.imageView, options);

		// Only position 5, the sixth cell, can show the label; with 9 gifts it shows a remaining
		// count of 9-6=3. Every other case hides the label explicitly, because a recycled cell may
		// still have it visible.
		if (position == maxCount-1) {
			if (gifts.size()>maxCount) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText("剩余"+(gifts.size()-maxCount)+"个礼物>>");
			}else{
				holder.countView.setVisibility(View.GONE);
			}
		}else {
			holder.countView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	final class ViewHolder{
		ImageView imageView;
		TextView countView;
	}
}

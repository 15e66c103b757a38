/*
 * Shows gifts in a grid, each cell with a picture sized from the screen width, the gift name, and
 * its count followed by "个". The gift list starts out null and is supplied by setGifts. addGifts
 * appends to the list already set, so it needs setGifts to have run first. Pictures load through
 * the shared ImageLoader, with a default head drawable passed to the options factory.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class GiftAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int itemWidth;
	private int itemHeight;
	private ImageLoader imageLoader;
	private ArrayList<Gift> gifts;
	private DisplayImageOptions displayOptions;

	public GiftAdapter(Activity activity) {
		// The product is taken before the division to keep integer precision. For example, on a
		// 720-pixel-wide screen: width = 720*144/640 = 162 and height = 720*147/640 = 165 after
		// truncation.
		itemWidth = ScreenSize.screenWidth * 144 / 640;
		itemHeight = ScreenSize.screenWidth * 147 / 640;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}

	private Gift getGift(int position) {
		return gifts.get(position);
	}

	public final void setGifts(ArrayList<Gift> gifts) {
		// A null argument is ignored, so the previous list and display stay as they were.
		if (gifts != null) {
			this.gifts = gifts;
			notifyDataSetChanged();
		}
	}

	public final void addGifts(ArrayList<Gift> gifts) {
		if (gifts != null) {
			// The list is extended in place, so this also grows the list object the caller handed
			// to setGifts.
			this.gifts.addAll(gifts);
			notifyDataSetChanged();
		}
	}

	public final int getCount() {
		// Before the first setGifts the grid reports zero cells, so getView is never asked for a
		// position.
		return gifts != null ? gifts.size() : 0;
	}

	public final Object getItem(int position) {
		return getGift(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		GiftViewHolder viewHolder;
		if (view == null) {
			viewHolder = new GiftViewHolder();
			view = inflater.inflate(R.layout.girdview_item_gift, parent, false);
			viewHolder.image = (ImageView) view.findViewById(R.id.imageView);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.count = (TextView) view.findViewById(R.id.count);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GiftViewHolder) view.getTag();
		}
		Gift gift = getGift(position);
		// The cast requires the image's parent in the cell layout to be a LinearLayout. Width and
		// height are reapplied on each bind from the values computed once in the constructor.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.image
				.getLayoutParams();
		layoutParams.width = itemWidth;
		layoutParams.height = itemHeight;
		viewHolder.image.setLayoutParams(layoutParams);
		imageLoader.displayImage(gift.pic, viewHolder.image, displayOptions);
		viewHolder.name.setText(gift.name);
		// Concatenation turns the count into text before it reaches setText.
		viewHolder.count.setText(gift.count + "个");
		return view;
	}

	final class GiftViewHolder {
		private ImageView image;
		private TextView name;
		private TextView count;
	}
}

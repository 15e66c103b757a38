/*
 * Shows a list of plate images loaded from each plate's URL. Each image's height is scaled to
 * 21/64 of the screen width. The list starts empty rather than null, so addPlates works before any
 * setPlates. setPlates swaps in the caller's list, and addPlates appends to whichever list is
 * current.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.Plate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PlateAdapter extends BaseAdapter {

	/**
	 * Starting with an empty list keeps getCount at zero and lets addPlates append without a prior
	 * setPlates.
	 */
	private List<Plate> plates = new ArrayList<Plate>();
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public PlateAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();

		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
	}

	public final void setPlates(List<Plate> plates) {
		if (plates != null) {
			this.plates = plates;
			notifyDataSetChanged();
		}
	}

	public final void addPlates(List<Plate> plates) {
		if (plates != null) {
			// The append mutates the list last passed to setPlates, which belongs to the caller.
			this.plates.addAll(plates);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return plates.size();
	}

	@Override
	public final Object getItem(int position) {
		return plates.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so it is not tied to a particular plate.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		PlateViewHolder viewHolder;
		if (view == null) {
			viewHolder = new PlateViewHolder();
			view = inflater.inflate(R.layout.oldtimeyplate_item, parent, false);
			viewHolder.image = (ImageView) view.findViewById(R.id.plate_iv);
			// The height is set only when a row is inflated, because recycled rows keep it. For
			// example, a 1080-pixel screen gives 1080*21/64 = 354 pixels. The cast requires the
			// image to sit in a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
			params.height = ScreenSize.screenWidth * 21 / 64;
			viewHolder.image.setLayoutParams(params);
			view.setTag(viewHolder);
		} else {
			viewHolder = (PlateViewHolder) view.getTag();
		}
		final Plate plate = plates.get(position);
		imageLoader.displayImage(plate.getUrl(), viewHolder.image,
				displayOptions);
		return view;
	}

	final class PlateViewHolder {
		private ImageView image;
	}
}

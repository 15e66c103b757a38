/*
 * Feeds a list of plate images to an AdapterView, one image per row, loading each from its URL
 * through the shared ImageLoader with the usual display options. Rows are recycled through a
 * ViewHolder tag, and the image height is fixed from the screen width when a row is first
 * inflated. Data comes in through setData, which replaces the list, and addMore, which appends to
 * whatever list is current.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Plate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class OldTimeyPlateAdapter extends BaseAdapter{

	/**
	 * Starts empty, so getCount is 0 before any data arrives.
	 */
	private List<Plate> list = new ArrayList<Plate>();
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public OldTimeyPlateAdapter(Activity ac) {

		inflater = ac.getLayoutInflater();
		loader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.getUsualOptions();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {

		ViewHolder holder;

		if (converView == null) {

			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.oldtimeyplate_item, parent, false);
			holder.plate_iv = (ImageView) converView.findViewById(R.id.plate_iv);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.plate_iv.getLayoutParams();
			// The height is 21/64 of the screen width with integer division. For example, 1080 *
			// 21 / 64 gives 354 pixels. It is set only on inflate, because recycled rows keep
			// these params.
			params.height = ScreenSize.screenWidth * 21 /64;
			holder.plate_iv.setLayoutParams(params);
			converView.setTag(holder);

		}else {
			holder = (ViewHolder) converView.getTag();
		}

		Plate item = list.get(position);
		loader.displayImage(item.getUrl(), holder.plate_iv, options);

		return converView;
	}

	class ViewHolder {
		ImageView plate_iv;
	}

	public void setData(List<Plate> list) {

		if (list != null) {
			// Keeps the caller's list itself, so a later addMore appends into that same list. A
			// null argument leaves the current data untouched.
			this.list = list;
			notifyDataSetChanged();
		}

	}

	public void addMore(List<Plate> list) {

		if (list != null) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

	}

}

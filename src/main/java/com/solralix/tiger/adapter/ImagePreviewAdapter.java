/*
 * Grid adapter for up to four image thumbnails from a file list, reusing the same square cell
 * layout as the gift preview. Each cell loads the file's small image URL. When more than four
 * files exist, the fourth cell shows how many are left. Cells are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.solralix.tiger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.ZiPaiFile;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ImagePreviewAdapter extends BaseAdapter {
	
	private ArrayList<NewZiPaiFile> files = new ArrayList<NewZiPaiFile>();
	
	/**
	 * Visible-cell cap used by getCount and by the overflow label check in getView.
	 */
	private int maxCount = 4;
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;

	public ImagePreviewAdapter(LayoutInflater inflater, ArrayList<NewZiPaiFile> files) {
		this.inflater = inflater;
		imageLoader = ImageLoader.getInstance();
		options = DisplayOptionsFactory.create();
		
		// A null argument becomes an empty list, so the size calls below never hit null.
		this.files = files == null? new ArrayList<NewZiPaiFile>() : files;
	}

	@Override
	public int getCount() {
		return files.size()>maxCount? maxCount : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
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
		
		// Each element is read through its ZiPaiFile type, and getSmall supplies the thumbnail
		// URL.
		ZiPaiFile image = files.get(position);
		
		imageLoader.displayImage(image.getSmall(), holder.imageView, options);

		// With 7 files, position 3 shows the label with 7-4=3 left. With exactly 4 files nothing
		// is hidden, so the label stays gone. Other positions clear the label because recycled
		// cells may still show it.
		if (position == maxCount-1) {
			if (files.size()>maxCount) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText("剩余"+(files.size()-maxCount)+"张>>");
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

/*
 * Shows photos picked for upload as ViewPager pages, each with a 2:3 image area and a delete
 * button; the edit button is always hidden. Delete goes through DeleteClickListener, which either
 * removes an item locally or runs a delete task. That task's result comes back through listener, a
 * PhotoRemovedListener. Both removal paths edit photos in place and call notifyDataSetChanged, and
 * POSITION_NONE makes the pager rebuild its pages from the changed list.
 */
package com.solralix.tiger.album.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UploadEditAdapter extends PagerAdapter {

	Context context;
	/**
	 * Stays null until setAlbumName is called, and is passed as it is to the delete task.
	 */
	String albumName;
	LayoutInflater inflater;
	ArrayList<XFile> photos = new ArrayList<XFile>();
	AppUtils.IntCallback listener = new PhotoRemovedListener(
			this);
	private ImageLoader imageLoader;

	public UploadEditAdapter(Context context, ArrayList<XFile> photos) {
		// The caller's list is kept by reference, so removals made through the delete paths also
		// change it.
		this.photos = photos;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	public final void setPhotos(MArrayList<XFile> photos) {
		if (photos != null) {
			this.photos = photos;
			notifyDataSetChanged();
		}
	}
	
	public final void setAlbumName(String name) {
		this.albumName = name;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		// Null-checked because the constructor stores whatever list it is given.
		return photos != null ? photos.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		final XFile photo = photos.get(position);
		final View itemView = inflater.inflate(R.layout.upload_edit_item, null);
		final UploadViewHolder holder = new UploadViewHolder();
		View layout = itemView.findViewById(R.id.main_layout);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
			// The area gets the largest 2:3 (width:height) size that fits the pager. A 720x1280
			// pager is narrower than 2:3, so the height becomes 1080. A 1000x1200 pager is wider
			// than 2:3, so the width becomes 800.
			if (view.getWidth() * 3 < view.getHeight() * 2) {
				lp.height = view.getWidth() * 3 / 2;
			} else {
				lp.width = view.getHeight() * 2 / 3;
			}
		layout.setLayoutParams(lp);
		holder.position = position;
		holder.image = (ImageView) itemView.findViewById(R.id.image);
		holder.deleteButton = (Button) itemView.findViewById(R.id.delete);
		holder.editButton = (Button) itemView.findViewById(R.id.edit);
		holder.editButton.setVisibility(View.GONE);
		imageLoader.displayImage(photo.getUrl_big(), holder.image,
				DisplayOptionsFactory.create());
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, photo));
		((ViewPager) view).addView(itemView);
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}
	
	final class UploadViewHolder {
		int position;
		ImageView image;
		Button deleteButton;
		Button editButton;
	}
}

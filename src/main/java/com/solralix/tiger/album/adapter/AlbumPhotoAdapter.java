/*
 * Feeds a ViewPager with one full-size photo page per XFile, loading each image through the shared
 * ImageLoader. For every page a PhotoViewHolder is built and handed to a PhotoLoadingListener.
 * When loading starts, that listener shows the page's CircleProgressView and posts a
 * ProgressRunnable on the adapter's single handler; when loading ends, it clears that handler.
 * Tapping the progress view sends a broadcast through ShowButtonListener. The photos list is held
 * by reference to whatever setPhotos was given.
 */
package com.solralix.tiger.album.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.XFile;
import com.solralix.ui.view.CircleProgressView;
import com.solralix.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class AlbumPhotoAdapter extends PagerAdapter {

	/**
	 * Starts empty so getCount returns 0 before any setPhotos call, and a null argument to
	 * setPhotos keeps the current list.
	 */
	ArrayList<XFile> photos = new ArrayList<XFile>();
	/**
	 * One handler shared by all pages, so removeCallbacksAndMessages(null) from any page's
	 * listener cancels the pending progress runnables of every page, not just its own.
	 */
	Handler handler = new AlbumPhotoHandler(this);
	Activity activity;
	LayoutInflater inflater;
	private ImageLoader imageLoader;

	public AlbumPhotoAdapter(Activity context) {
		activity = context;
		inflater = activity.getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
	}
	
	public final XFile getPhoto(int index) {
		return photos.get(index);
	}
	
	public final void setPhotos(ArrayList<XFile> photos) {
		if (photos != null) {
			this.photos = photos;
			notifyDataSetChanged();
		}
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
		return photos.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager drop and rebuild every page after
		// notifyDataSetChanged, so a list passed to setPhotos replaces pages already on screen.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		final XFile photo = photos.get(position);
		final PhotoViewHolder holder = new PhotoViewHolder();
		// Each call inflates a new page and returns the page view itself as the key object, which
		// is why isViewFromObject compares by identity.
		View converView = inflater.inflate(R.layout.album_photo_item, null);
		holder.position = position;
		holder.photoView = (PhotoView) converView.findViewById(R.id.image);
		holder.progressView = (CircleProgressView) converView
				.findViewById(R.id.pb);
		
		holder.progressView.setOnClickListener(new ShowButtonListener(this));
		imageLoader.displayImage(photo.getUrl_big(), holder.photoView,
				DisplayOptionsFactory.create(), new PhotoLoadingListener(this, holder));

		((ViewPager) view).addView(converView);
		return converView;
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
		// Nothing is saved, so after a restore the pages are rebuilt only from the current photos
		// list.
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

	final class PhotoViewHolder {
		int position;
		PhotoView photoView;
		CircleProgressView progressView;
	}

	// Advances a simulated loading progress until it stops at 96
	final class ProgressRunnable implements Runnable {

		int progress = 0;
		CircleProgressView progressView;

		public ProgressRunnable(CircleProgressView progressView) {
			this.progressView = progressView;
		}

		@Override
		public final void run() {
			// Each run adds 0 to 9 and reposts itself after 300 ms; for example 90 plus 8 gives
			// 98, which is clamped to 96 with no repost, so the bar holds at 96 until
			// onLoadingComplete hides it.
			if (progressView != null) {
				progress += (new Random()).nextInt(10);
				if (progress >= 96) {
					progress = 96;
					handler.removeCallbacks(this);
				} else {
					handler.postDelayed(this, 300);
				}
				progressView.setProgress(progress);
			}
		}

	}
}

/*
 * Image view that loads a uri through the shared ImageLoader, with memory caching and EXIF
 * orientation applied, and skips the load when the same uri is already set.
 */
package com.solralix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Cell of the local photo pickers: loads a file:/// image uri through the image loader, scaled
 * down to the cell, and centres an image narrower than the cell.
 */
public class LocalAlbumImageView extends ImageView {
	/**
	 * Shared by every cell and built only once.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).considerExifParams(true).build();
	private String imageUri;

	public LocalAlbumImageView(Context context) {
		super(context);
	}

	public LocalAlbumImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImage(String uri) {
		// A recycled cell showing the same uri keeps its image.
		if (uri != null && uri.equals(imageUri)) {
			return;
		}
		imageUri = uri;
		// The old image is cleared first, so a recycled cell does not show the previous photo
		// while the new one loads.
		setImageDrawable(null);
		ImageLoader.getInstance().displayImage(uri, this, OPTIONS,
				new LocalAlbumImageLoadListener(this));
	}

	public void setLocalImageUri(String uri) {
		loadImage(uri);
	}
}

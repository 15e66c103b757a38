/*
 * Hands touch handling and the image matrix to a PhotoViewAttacher created in the constructor. A
 * new drawable or a size change makes the attacher fit the image again at scale 1.
 */
package com.solralix.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the photo viewers that can be zoomed and panned (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher positions the image with setImageMatrix, which only takes effect with the
		// MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	public PhotoViewAttacher getAttacher() {
		return attacher;
	}

	public float getScale() {
		return attacher.getScale();
	}

	public void setScale(float scale) {
		attacher.setScale(scale);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can set a drawable from attributes before attacher exists,
		// hence the null check.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The size is known only from here on, so update can fit the image for the first time.
		attacher.update();
	}
}

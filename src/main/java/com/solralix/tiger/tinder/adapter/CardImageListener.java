/*
 * Post-processes the thumbnails that CardAdapter loads. When a load completes while the adapter is
 * locked and the user is not a VIP, the bitmap is re-encoded, decoded at a smaller size and set on
 * the row's image view. In every other case, and for cancelled, failed or started loads, nothing
 * happens.
 */
package com.solralix.tiger.tinder.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class CardImageListener implements ImageLoadingListener {
	final CardAdapter adapter;
	final CardAdapter.ViewHolder holder;

	CardImageListener(CardAdapter adapter,
			CardAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap bitmap) {
		// locked photos are shown as a degraded copy to non-VIP users
		if (null != bitmap && !CardAdapter.isVip() && adapter.locked) {
			// Writes to the holder's image view instead of the view argument passed by the loader.
			ImageView iv = holder.image;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves both width and height, so a 200x200 thumbnail decodes to
			// 100x100, a quarter of the pixels.
			options.inSampleSize = 2;
			ByteArrayInputStream is = null;
			ByteArrayOutputStream os = null;
			// Any failure during the re-encoding is swallowed, and the image view keeps the bitmap
			// it already had.
			try {
				os = new ByteArrayOutputStream();
				// Quality 0 gives the strongest JPEG compression, which adds visible artefacts on
				// top of the downscale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 0, os);
				byte[] bs = os.toByteArray();
				is = new ByteArrayInputStream(bs);
				bitmap = BitmapFactory.decodeStream(is, null,
						options);
				iv.setImageBitmap(bitmap);
			} catch (Exception e) {
			} finally {
				try {
					if (null != is)
						is.close();
					if (null != os)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}
}

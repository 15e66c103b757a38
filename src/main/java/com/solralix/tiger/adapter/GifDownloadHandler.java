/*
 * Downloads a file over HTTP for one GIF view and shows it as an animated drawable. The view gets
 * the default head image when the request starts and again on failure, and on success the
 * downloaded file is decoded into a GifDrawable.
 */
package com.solralix.tiger.adapter;

import android.content.Context;

import com.solralix.tiger.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class GifDownloadHandler extends FileAsyncHttpResponseHandler {
    
    final GifImageView imageView;
    final TopicAdapter2 adapter;
    
    GifDownloadHandler(TopicAdapter2 adapter, Context context, GifImageView imageView) {
        super(context);
        this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, File file) {
		imageView.setImageResource(R.drawable.zipai_default_head);
	}

	@Override
	public final void onStart() {
		imageView.setImageResource(R.drawable.zipai_default_head);
		super.onStart();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, File file) {
		try {
			// A file that cannot be decoded only logs the stack trace, so the placeholder set in
			// onStart stays visible.
			imageView.setImageDrawable(new GifDrawable(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
  
}

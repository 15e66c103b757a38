/*
 * Shows an image full screen in a zoomable PhotoView, loading the "big" URL or, when that is null,
 * the "small" one, while the small image is shown underneath. The activity is the ImageLoader
 * listener for the main load: start shows the progress bar, completion hides it and the small view
 * and sets the bitmap, and failure or cancel hides the bar, failure also showing a toast.
 */
package com.solralix.tiger;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BigImageActivity extends RootActivity implements ImageLoadingListener {

	private ProgressBar progressBar;
	private TopBar titleBar;
	private ImageView smallImageView;
	private ImageView saveButton;
	private String smallUrl, bigUrl;
	PhotoView photoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		
		smallUrl = getIntent().getStringExtra("small");
		bigUrl = getIntent().getStringExtra("big");
		
		Logger.info("BigImageActivity", "small:" + smallUrl);
		Logger.info("BigImageActivity", "big:" + bigUrl);
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("图像");
		
		
		// Only null counts as missing; an empty big URL is still used.
		String url = bigUrl != null ? bigUrl : smallUrl;
		progressBar = (ProgressBar) findViewById(R.id.progress);
		photoView = (PhotoView) findViewById(R.id.iv_photo);
		smallImageView = (ImageView) findViewById(R.id.small);
		saveButton = (ImageView)this.findViewById(R.id.savePhoto);
		saveButton.setOnClickListener(new BigImageSaveClickListener(this));
		// loadImage rather than displayImage, so the bitmap comes back through the listener
		// methods below.
		ImageLoader.getInstance().loadImage(url, DisplayOptionsFactory.create(), this);	

		ImageLoader.getInstance().displayImage(smallUrl, smallImageView);
		
	}

	@Override
	public void onLoadingCancelled(String url, View view) {
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
		smallImageView.setVisibility(View.GONE);
		photoView.setImageBitmap(bitmap);
		// Integer division truncates, so only an image at least four times taller than wide
		// passes, e.g. 4000 by 1000 gives 4 but 3900 by 1000 gives 3.
		if((bitmap.getHeight()/bitmap.getWidth()) > 3){
			photoView.setScale(photoView.getScale());
			photoView.getAttacher().getDisplayMatrix().postTranslate(0, 0);
		}

	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason reason) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "图片解析失败！", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onLoadingStarted(String url, View view) {
		progressBar.setVisibility(View.VISIBLE);

	}

}

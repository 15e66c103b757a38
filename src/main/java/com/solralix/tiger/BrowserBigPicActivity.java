/*
 * Pages through pictures passed in the intent as "files", opening at the "index" extra, and drops
 * the last entry first when "isme" is true. Each page inflates album_photo_item, shows a progress
 * circle and starts an ImageLoader load whose BigPicLoadingListener gets the page's holder and
 * file to fill the views. BigPicPageChangeListener is registered for page changes after the
 * "n/total" label is first set in onCreate.
 */
package com.solralix.tiger;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.ui.view.CircleProgressView;
import com.solralix.widget.llongimageview.SubsamplingScaleImageView;
import com.solralix.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrowserBigPicActivity extends RootActivity implements View.OnClickListener {



	/**
	 * List order is page order; getCount treats a null list as no pages.
	 */
	ArrayList<ZiPaiFile> files ;
	private LayoutInflater inflater;
	private ImageLoader imageLoader ;
	private DisplayImageOptions displayOptions;
	private ViewPager viewPager;

	private int initialIndex;   //初始页面的索引值
	/**
	 * Shows the 1-based page number over the page count.
	 */
	TextView pageInfoText ;

	/**
	 * Builds a new view and holder for each position and keeps none, so pages are never reused.
	 */
	final class PicPagerAdapter extends PagerAdapter{
		final BrowserBigPicActivity activity = BrowserBigPicActivity.this;
		final class ItemHolder{
			PhotoView photoView;
			private ImageView saveView;
			SubsamplingScaleImageView largeImageView ;
			CircleProgressView progressView ;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return files != null ? files.size() : 0 ;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes a data-set change rebuild every page instead of keeping the
			// existing views.
			return POSITION_NONE;
		}

		/**
		 * Each page gets its own holder, which the save listener and the loading listener share so
		 * they reach this page's views; the inflated view is both added to the pager and returned
		 * as the page's key, matched by identity in isViewFromObject.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ZiPaiFile file = files.get(position);
			ItemHolder holder = new ItemHolder();
			View itemView = inflater.inflate(R.layout.album_photo_item, null);
			holder.photoView = (PhotoView) itemView.findViewById(R.id.image);
			holder.saveView = (ImageView) itemView.findViewById(R.id.savePhoto);
			holder.progressView = (CircleProgressView) itemView.findViewById(R.id.pb);
			// The circle is made visible and set to 10 before the load is started.
			holder.progressView.setVisibility(View.VISIBLE);
			holder.progressView.setProgress(10);
			holder.largeImageView = (SubsamplingScaleImageView)itemView.findViewById(R.id.large_iv);
			// A tap on the photo goes to BigPicBackClickListener with this adapter.
			holder.photoView.setOnClickListener(new BigPicBackClickListener(this));
			holder.saveView.setOnClickListener(new BigPicSaveClickListener(this, holder));
			imageLoader.loadImage(file.getBig(), displayOptions, new BigPicLoadingListener(this, holder, file));
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View)arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state of its own across a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}




	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.activity_browserbigpic_layout);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
		// Missing "index" opens the first page.
		initialIndex = getIntent().getIntExtra("index", 0);


		if (getIntent() != null) {
			files = getIntent().getParcelableArrayListExtra("files");
			if (getIntent().getBooleanExtra("isme", false)) {
				// With 4 files and "isme" true, 3 pages remain and the label reads over 3.
				files.remove(files.size() - 1);
			}
		}

		inflater = getLayoutInflater();

		viewPager = (ViewPager)findViewById(R.id.viewPage);
		pageInfoText = (TextView) findViewById(R.id.page_info_tv);

		viewPager.setAdapter(new PicPagerAdapter());
		// Set after the adapter so the pager has pages to move to.
		viewPager.setCurrentItem(initialIndex);

		if (!(files == null || files.size() == 0)) {
			// With index 2 and 5 files the label reads "3/5"; with no files it is left unset.
			pageInfoText.setText(
					(initialIndex + 1) + "/" + files.size());
		}
		viewPager.setOnPageChangeListener(new BigPicPageChangeListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewPage:
			finish();
			break;
		default:
			break;
		}

	}

}

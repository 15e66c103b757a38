/*
 * Builds Universal-Image-Loader option sets from two shared steps. base() holds the cache, EXIF
 * and RGB_565 settings, and placeholder() adds one drawable for the loading, empty and failed
 * states. The public presets combine these steps with a rounded displayer or a scale type. The two
 * big-picture presets build their own options from scratch so they can turn the memory cache off.
 * Every call returns a new options object.
 */
package com.common.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solralix.tiger.R;

/**
 * Universal-Image-Loader display options of the app. Images are cached in memory and on disk and
 * decoded as RGB_565; a drawable given as placeholder shows while loading, for an empty URL and on
 * failure; a corner radius (in pixels) rounds the image.
 */
public final class DisplayOptionsFactory {

	/**
	 * RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
	 * considerExifParams lets the loader apply the image's EXIF orientation.
	 */
	private static DisplayImageOptions.Builder base() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	private static DisplayImageOptions.Builder placeholder(int drawableRes) {
		return base().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes);
	}

	public static DisplayImageOptions create() {
		return base().build();
	}

	public static DisplayImageOptions create(int drawableRes) {
		return placeholder(drawableRes).build();
	}

	public static DisplayImageOptions create(int drawableRes, int cornerRadius) {
		return placeholder(drawableRes).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	/** User heads, with the default head as placeholder. */
	public static DisplayImageOptions getHeadOptions() {
		return create(R.drawable.zipai_default_head);
	}

	/** User heads on the home lists, with slightly rounded corners. */
	public static DisplayImageOptions getHomeHead() {
		return create(R.drawable.zipai_default_head, 5);
	}

	/** Heads that show drawableRes for a missing or failed image but nothing while loading. */
	public static DisplayImageOptions getHeadOptions_With_No_Default_Loading_Res(int drawableRes) {
		// Same as create(drawableRes) except that no loading image is set.
		return base().showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes).build();
	}

	/**
	 * Same options as getHeadOptions().
	 */
	public static DisplayImageOptions getUsualOptions() {
		return create(R.drawable.zipai_default_head);
	}

	public static DisplayImageOptions getUsualOptions(int drawableRes) {
		return create(drawableRes);
	}

	/**
	 * Caching and decoding as in base(), with no placeholder images at all.
	 */
	public static DisplayImageOptions getUsualOptions_No_Default() {
		return create();
	}

	/** Pictures decoded scaled down exactly to the view size. */
	public static DisplayImageOptions getUsualOptions_withScale() {
		return placeholder(R.drawable.zipai_default_head).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Same as getUsualOptions(drawableRes).
	 */
	public static DisplayImageOptions getTopicOptions(int drawableRes) {
		return create(drawableRes);
	}

	/** Full-size pictures: kept on disk only, not in memory, and not shrunk more than by powers of two. */
	public static DisplayImageOptions getBigPicOptions() {
		// Built without base() so that memory caching can be switched off. Compared with base(),
		// it adds only the power-of-two scale type.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Big pictures in the photo viewer, which resets its view before each load. */
	public static DisplayImageOptions getBigPicOptions_forPhotoViewer() {
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}

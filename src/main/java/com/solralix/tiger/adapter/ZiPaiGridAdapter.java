/*
 * Fills a photo grid from a shared list of ZiPaiFile entries and carries out the photo changes
 * requested from it. In an editable grid, the first real photo at position 0 gets the cover label.
 * Taps go to PhotoClickListener, which reads the package-visible photos, activity, readOnly and
 * page fields. DeletePhotoTask removes a photo or sets it as the cover on the server, then edits
 * the same list on the UI thread and broadcasts so listeners can refresh. Each entry's upload
 * progress text is shown until it reaches "100".
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ZiPaiGridAdapter extends BaseAdapter {

	ArrayList<ZiPaiFile> photos;
	Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	boolean readOnly;
	/**
	 * Used by the click listeners to turn a grid position into an index in photos, at eight
	 * entries per page.
	 */
	int page;

	public ZiPaiGridAdapter(Activity activity, ArrayList<ZiPaiFile> photos) {
		this(activity, photos, false);
	}

	private boolean showAddPhoto;

	/**
	 * The byte argument only selects this overload, which builds an editable grid with
	 * showAddPhoto turned on.
	 */
	public ZiPaiGridAdapter(Activity activity, ArrayList<ZiPaiFile> photos,
			byte dummy) {
		this(activity, photos, false);
		showAddPhoto = true;
	}

	/**
	 * With readOnly true, every cell is drawn as a plain photo and every tap opens the full-size
	 * browser.
	 */
	public ZiPaiGridAdapter(Activity activity, ArrayList<ZiPaiFile> photos,
			boolean readOnly) {
		this.activity = activity;
		this.photos = photos;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = ImageLoader.getInstance();
		this.options = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head);
		this.readOnly = readOnly;
	}

	public static void doNothing() {

	}

	/**
	 * The two items are listed in the order PhotoSourceClickListener expects: file at index 0,
	 * camera at index 1.
	 */
	public final void showPhotoSourceDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.MyProfileOption)
				.setItems(
						new String[] {
								activity.getResources().getString(
										R.string.MyProfileOptionFile),
								activity.getResources().getString(
										R.string.MyProfileOptionCamera) },
						new PhotoSourceClickListener(this, activity)).create()
				.show();
	}

	@Override
	public final int getCount() {
		return photos.size();
	}

	@Override
	public final Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder;
		if (convertView == null) {
			holder = new PhotoHolder();
			convertView = inflater.inflate(R.layout.the_me_grid_item, parent,
					false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.photoLayout = (LinearLayout) convertView
					.findViewById(R.id.photoLayout);
			holder.progressView = (TextView) convertView
					.findViewById(R.id.textView);
			holder.addIcon = (ImageView) convertView.findViewById(R.id.imageAdd);
			// Applied only when the view is first inflated; the mid -1 and -2 branches below set
			// their own background on each bind.
			if (showAddPhoto) {
				holder.addIcon.setBackgroundResource(R.drawable.tinder_add_photo);
			}
			holder.coverLabel = (TextView) convertView.findViewById(R.id.corverText);
			convertView.setTag(holder);
		} else {
			holder = (PhotoHolder) convertView.getTag();
		}

		ZiPaiFile file = (ZiPaiFile) this.getItem(position);
		// Hidden first on every bind, so a recycled cell shows the cover label only when the
		// branch below turns it back on.
		holder.coverLabel.setVisibility(View.GONE);
		// mid -1 marks the "add photo" cell, -2 the album entry cell
		if (!readOnly && file.mid == -1L) {
			holder.imageView.setVisibility(View.GONE);
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.addIcon.setBackgroundResource(R.drawable.one_page_me_icon_upload_click);
		} else if (!readOnly&& file.mid == -2L) {
			// The album cell shows its image only when it has a small path.
			if (TextUtils.isEmpty(file.small)) {
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
			}
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.addIcon.setBackgroundResource(R.drawable.me_pri_icon);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.addIcon.setVisibility(View.GONE);
			// Only an editable grid marks position 0 as the cover, which matches the set-cover
			// flow that moves the chosen photo to index 0.
			if (position==0 && !readOnly) {
				holder.coverLabel.setVisibility(View.VISIBLE);
			}
		}

		holder.photoLayout
				.setOnClickListener(new PhotoClickListener(this, file, position));

		// A small path containing "sdcard" is treated as a local file and decoded on this thread;
		// any other value goes to the image loader.
		if (file.getSmall() != null) {
			if (file.getSmall().contains("sdcard")) {
				holder.imageView.setImageBitmap(BitmapFactory
						.decodeFile(file.getSmall()));
			} else {
				imageLoader.displayImage(file.getSmall(), holder.imageView,
						options);
			}
		}
		// Progress is hidden when it is absent, empty or "100"; a value such as "45" is shown as
		// given.
		if (file.progress==null||file.progress.equals("")||file.progress.equals("100")) {
			holder.progressView.setVisibility(View.GONE);
			Logger.info("AbstractUploadServiceReceiver", "progress");
		}else {
			holder.progressView.setVisibility(View.VISIBLE);
			holder.progressView.setText(file.progress);
			Logger.info("AbstractUploadServiceReceiver", file.progress);
		}


		return convertView;
	}

	/**
	 * Runs the server call on a worker thread and returns 0 after a removal, 1 after a cover
	 * change, and -1 when nothing succeeded; the first element of the argument array is the
	 * request.
	 */
	final class DeletePhotoTask extends AsyncTask {

		long photoId;

		public DeletePhotoTask(long photoId) {
			this.photoId = photoId;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			UploadZipai uploadZipai = ((UploadZipai[]) params)[0];
			if (uploadZipai != null) {
				// aid "0" selects the removal path; every other aid, such as "-1", selects the
				// cover change.
				if (uploadZipai.aid.equals("0")) {
					if (UploadUtils.commitAlbumCover(uploadZipai)) {
						// The grid reads the shared photo list on the UI thread, so it is changed
						// there, before onPostExecute runs.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								for (int i = 0; i < photos.size(); i++) {
									if (photos.get(i).mid == photoId) {
										photos.remove(i);
										break;
									}
								}
							}
						});
						return 0;
					}
				} else {
					boolean success = setCorver(uploadZipai);
					if (success) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ZiPaiFile toTop = null;
								// The chosen photo is taken out and reinserted at index 0, where
								// getView shows the cover label; if it is no longer in the list,
								// nothing moves.
								for (int i = 0; i < photos.size(); i++) {
									if (photos.get(i).mid == photoId) {
										toTop = photos.remove(i);
										break;
									}
								}
								if (toTop != null)
									photos.add(0, toTop);
							}
						});
						return 1;
					}

				}
			}
			// Also reached when the request is null or the server call fails.
			return -1;
		}

		private boolean setCorver(UploadZipai uploadFile) {
			// A current user id of zero or less skips the request and counts as a failure.
			if (SolraLixTigerApp.getInstance().getMuid() <= 0)
				return false;
			Map<String, String> map = new HashMap<String, String>();
			String url = ApiUrls.ALBUM_COVER;
			map.put("uid", "" + uploadFile.uid);
			map.put("token", uploadFile.token);
			map.put("mid", uploadFile.mid);
			String parms = ApiClient2.appendParams(map, url);
			JSONObject jsonObject = ApiClient2.loadJsonCached(parms, true, false);
			// Success needs a parsed response whose status field is 200; a missing field reads as
			// 0 through optInt and so fails.
			if (jsonObject != null && jsonObject.optInt("status") == 200) {
				LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
						.sendBroadcast(
								new Intent(
										"com.solralix.tiger.add.pic.cover.action"));
				return true;
			}
			return false;
		}

		@Override
		protected final void onPostExecute(Object t) {
			// doInBackground returns only the boxed values 0, 1 or -1, so the cast holds.
			Integer i = (Integer) t;
			super.onPostExecute(i);
			if (i != null) {
				if (i == 1) {
					Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				} else if (i == 0) {
					Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				}
				// The arrange broadcast is sent for every result, including -1, so listeners
				// refresh even after a failure.
				LocalBroadcastManager.getInstance(activity).sendBroadcast(
						new Intent("com.solralix.tiger.add.pic.arange.action"));
			}
		}
	}

	/**
	 * Holds a cell's views and is made once per inflated cell.
	 */
	final class PhotoHolder {
		LinearLayout photoLayout;
		ImageView imageView;
		TextView progressView;
		ImageView addIcon;
		TextView coverLabel;
	}
}

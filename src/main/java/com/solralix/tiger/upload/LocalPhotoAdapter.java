/*
 * Backs a photo grid with rows from an image cursor supplied through swapCursor. Each cell loads
 * the image from its file path. It also shows a chosen or normal indicator, depending on the
 * selection held by the UploadManager singleton. A tap on the indicator goes to a
 * PhotoClickListener, which changes the selection and reads this adapter's package-private fields:
 * the shared selection, the activity, the lazily created limit popup and the selection listener.
 */
package com.solralix.tiger.upload;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.widget.LocalAlbumImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class LocalPhotoAdapter extends BaseAdapter {

	final UploadManager selection;

	private Cursor cursor;
	Activity activity;

    /**
     * Created on first need by PhotoClickListener and reused for later taps, so one popup serves
     * the whole grid.
     */
    BeikeDialog limitDialog;
	
	OnSelectionChangedListener selectionListener;
	
	public LocalPhotoAdapter(Activity activity) {
		selection = UploadManager.getInstance();
		@SuppressWarnings("unused")
		LayoutInflater inflater = activity.getLayoutInflater();
		this.activity = activity;
		ImageLoader.getInstance();
		DisplayOptionsFactory.create();
	}

	public final void close() {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public final void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	public final void setSelectionListener(OnSelectionChangedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public final int getCount() {
		// A missing or closed cursor counts as an empty grid, so the adapter stays usable after
		// close().
		return (cursor == null || cursor.isClosed()) ? 0 : cursor.getCount();
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		if (cursor == null || cursor.isClosed()) {
			return 0;
		}
		cursor.moveToPosition(position);
		// Column 0 is read as the media id. That holds only for projections that list _ID first,
		// as MediaQuery.FOLDER_PROJECTION does.
		int mediaId = cursor.getInt(0);
		return mediaId;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_photo_user2, null);
			holder = new ViewHolder();
			holder.photoView = (LocalAlbumImageView) convertView.findViewById(R.id.user_photo_iv);
			holder.selectIndicator = (ImageView) convertView.findViewById(R.id.select_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToPosition(position);
			int mediaId = cursor.getInt(0);
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			final StringBuffer imagePath = new StringBuffer();
			imagePath.append("file:///").append(path);
			holder.photoView.loadImage(imagePath.toString());
			// The item is rebuilt on each bind and given to a fresh click listener, so a recycled
			// cell never acts on the row it showed before. It is null when the file no longer
			// exists on disk.
			UploadFile item = MediaQuery.buildFileItem(MediaQuery.IMAGES_URI, cursor);
			if (selection.isSelected(item)) {
				holder.selectIndicator.setImageResource(R.drawable.upload_img_select_choose_bg);
			} else {
				holder.selectIndicator.setImageResource(R.drawable.upload_img_select_normal_bg);
			}
			holder.selectIndicator.setOnClickListener(new PhotoClickListener(this, item));
		}
		return convertView;
	}

	final class ViewHolder {	 
		LocalAlbumImageView photoView;
		ImageView selectIndicator;
	}

	public static interface OnSelectionChangedListener {
		void refreshDoneState();
	}
}

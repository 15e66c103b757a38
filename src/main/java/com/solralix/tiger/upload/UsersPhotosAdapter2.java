package com.solralix.tiger.upload;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.tiger.R;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.widget.LocalAlbumImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

/**
 * Local photos that can multiple select
 */
public class UsersPhotosAdapter2 extends BaseAdapter {
	/**
	 * Selection state lives in the controller taken from the activity, so rows only read and
	 * change it and never keep their own copy.
	 */
	private final PhotoUploadController mController;
	private Activity activity;

	public UsersPhotosAdapter2(Activity act) {
		mController=PhotoUploadController.getFromContext(act);
		act.getLayoutInflater();
		this.activity = act;
		ImageLoader.getInstance();
		DisplayOptionsFactory.getBigPicOptions_forPhotoViewer();
	}

	private Cursor cursor;

	@Override
	public int getCount() {
		// A null or closed cursor counts as empty, so the grid shows nothing instead of reading a
		// dead cursor.
		return (cursor != null && !cursor.isClosed()) ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Column 0 of the current row is the id; with no open cursor every id is 0.
		long  temp = 0;
		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToPosition(position);
			temp = cursor.getInt(0);
		}
		return temp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_grid_photo_user2, null);
			holder = new ViewHolder();
			holder.userPhoto = (LocalAlbumImageView) convertView
					.findViewById(R.id.user_photo_iv);
			holder.uploadSelectIv=(ImageView) convertView.findViewById(R.id.select_sign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are only bound while the cursor is open; otherwise a recycled view keeps whatever
		// it last showed.
		if(cursor!=null&&!cursor.isClosed()){
			// The shared cursor is moved to this row, so every read below depends on this step.
			cursor.moveToPosition(position);
			
			cursor.getInt(0);
			
			final String uri = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
			
			holder.userPhoto.setLocalImageUri("file:///" + uri);
			
			// The upload is built from the cursor at this row, so it has to be built before the
			// cursor moves again.
			final UploadFile upload=MediaQuery.buildFileItem(MediaQuery.IMAGES_URI, cursor);
			
			if(mController.isSelected(upload)){
				holder.uploadSelectIv.setImageResource(R.drawable.upload_img_select_choose_bg);
			}else{
				holder.uploadSelectIv.setImageResource(R.drawable.upload_img_select_normal_bg);
			}
			
			// The listener is replaced on each bind, so a recycled view never acts on the photo it
			// showed before.
			holder.uploadSelectIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mController.isSelected(upload)){
						mController.removeSelection(upload);
					}else{
						boolean canAddFlag=mController.joinSelectionList(upload);
						
						// The controller refuses a new photo once it is full, and the message
						// gives the limit as nine pictures.
						if(!canAddFlag){
							// One dialog is created lazily and reused, and it is not shown again
							// while it is already visible.
							if(toastDialog==null){
								toastDialog=DialogUtils.getToastDialog(activity, "最多可上传9张图片!");
							}
							
							if(!toastDialog.isShowing()){
								toastDialog.show();
								toastDialog.dismissDelayedWhenFailed();
							}
						}
					}
					// Called after every tap, whether the selection changed or was refused.
					if(selectImgListener!=null){
						selectImgListener.changed();
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Swapping the cursor does not close the old one; callers close it through closeCursor.
	 */
	public void setCursor(Cursor cursor){
		this.cursor=cursor;
		notifyDataSetChanged();
	}

	class ViewHolder {
		LocalAlbumImageView userPhoto;
		ImageView uploadSelectIv;
	}
	
	private LoadingDialog toastDialog;
	
	private ISelectImgListener selectImgListener;
	
	public void setSelectImgListener(ISelectImgListener selectImgListener) {
		this.selectImgListener = selectImgListener;
	}
	
	public interface ISelectImgListener{
		public void changed();
	}
	
	/**
	 * Safe to call more than once, because a closed or null cursor is skipped.
	 */
	public void closeCursor(){
	    if(cursor!=null&&!cursor.isClosed()){
	        cursor.close();
	        
	    }
	}
}

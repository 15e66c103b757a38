/*
 * Starts an activity's picture flows and uploads the chosen image. Each start method calls
 * startActivityForResult with one of the RESULT_ request codes, so the caller's onActivityResult
 * sorts replies by those codes and can then pass a path to a crop method and the cropped image to
 * uploadImage. A camera shot needs startCamera's returned file kept until the result arrives, then
 * handed to observePhotoFile.
 */
package com.solralix.tiger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.PortraitTask;
import com.solralix.tiger.upload.UploadDirActivity;
import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;

import java.io.File;

/**
 * 打开相册
 */
public class SelectedImageUtils {
	
	/**
	 * Holds only the latest upload task; each uploadImage call replaces it, so cancelUploadTask
	 * reaches only the most recent upload.
	 */
	private static PortraitTask.UploadPortraitTask uploadPortraitTask;

	public static final String SAVE_PHOTO_URI = "camera_photo_uri";

	public static final int RESULT_SD_SELECTED_PIC = 2001;

	public static final int RESULT_CUTIMG = 2002;

	public static final int RESULT_CAMERA = 2003;
	

	public static void startPhone(Activity activity , int type) {
		Intent i = new Intent(activity,UploadDirActivity.class);
		i.putExtra("type",type);
		activity.startActivityForResult(i, RESULT_SD_SELECTED_PIC);
	}
	
	/**
	 * Shares RESULT_SD_SELECTED_PIC with startPhone; only the extra ischat set to true differs.
	 */
	public static void startPluginPhone(Activity activity , int type){
		Intent i = new Intent(activity,UploadDirActivity.class);
		i.putExtra("type",type);
		i.putExtra("ischat",true);
		activity.startActivityForResult(i, RESULT_SD_SELECTED_PIC);
	}

	/**
	 * The camera writes the photo to the returned file through EXTRA_OUTPUT, not into the result
	 * intent, so the caller must keep this file and pass it to observePhotoFile with the result
	 * code.
	 */
	public static File startCamera(Activity activity) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File mPhotoFile = AppUtils.createPictureFile();

		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mPhotoFile));
		activity.startActivityForResult(takePictureIntent, RESULT_CAMERA);
		return mPhotoFile;
	}

	public static void onActivityResultToCutImage(Activity activity,
			String path) {
		Intent i = new Intent(activity, ImageFilterCropActivity.class);
		i.putExtra("path", path);
		activity.startActivityForResult(i, RESULT_CUTIMG);
	}
	
	/**
	 * Like onActivityResultToCutImage, but also passes dstw and dsth of 150 each.
	 */
	public static void onActivityResultToCutImageForIcon(Activity activity , String path){
		Intent i = new Intent(activity, ImageFilterCropActivity.class);
		i.putExtra("path", path);
		i.putExtra("dstw", 150);
		i.putExtra("dsth", 150);
		activity.startActivityForResult(i, RESULT_CUTIMG);
	}

	public interface UploadImageListener {
		public void uploadEnd(boolean isSuccess, String imgUrl,
				String fileName);
	}
	
	/**
	 * Uses useflag 0 and no extra strings.
	 */
	public static void uploadImage(Activity activity, String imgPath,
			UploadImageListener uploadListener) {
		uploadImage(activity, imgPath, 0, uploadListener);
	}

	public static void uploadImage(Activity activity, String imgPath,
			int useflag, UploadImageListener uploadListener,
			String... strings) {
		uploadPortraitTask = new PortraitTask.UploadPortraitTask(activity, imgPath, useflag,
				uploadListener, strings);
		AsyncTaskExecutor.executeOnPool(uploadPortraitTask);
	}
	
	public static void cancelUploadTask(){
		AsyncUtils.cancelTasks(uploadPortraitTask);
	}

	/**
	 * A null file does nothing; RESULT_OK has the media scanner index the file as image/jpg and
	 * report to the listener, while any other code, such as a cancel, deletes the file.
	 */
	public static void observePhotoFile(Context context, File mPhotoFile, int resultCode,
                                        MediaScannerConnection.OnScanCompletedListener mOnScanCompletedListener) {
	    if (mPhotoFile != null) {
	        if (resultCode == Activity.RESULT_OK) {
	            scanMediaJpegFile(context, mPhotoFile,mOnScanCompletedListener);
	        } else {
	            mPhotoFile.delete();
	        }
	    }
	}

    private static void scanMediaJpegFile(Context context, File file, MediaScannerConnection.OnScanCompletedListener mOnScanCompletedListener) {
        MediaScannerConnection.scanFile(context,
                new String[] { file.getAbsolutePath() },
                new String[] { "image/jpg" }, mOnScanCompletedListener);
    }
}

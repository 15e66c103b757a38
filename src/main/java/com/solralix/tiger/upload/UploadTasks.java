/*
 * Fills an XFile's title from Android's MediaStore, and for images its timestamp too, by looking
 * up the row whose _ID equals the file's full URI string. getFileInfo picks the image or audio
 * table by file type, reads the first matching row and always closes the cursor. Other file types
 * are left untouched.
 */
package com.solralix.tiger.upload;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solralix.tiger.entity.XFile;

public class UploadTasks {

	/**
	 * Columns are read by name through getColumnIndex, so the index comments in both projections
	 * are only a guide.
	 */
	private static final String[] PROJSOUND=
		new String[] {
        MediaStore.Audio.Media.DATA,			//0
        MediaStore.Audio.Media.DISPLAY_NAME,	//1
        MediaStore.Audio.Media.DURATION,		//2
        MediaStore.Audio.Media.SIZE,			//3
        MediaStore.Audio.Media._ID,				//4
	};
	
	private static final String[] PROJIMG=
		new String[] {
        MediaStore.Images.Media.DATA,			//0
        MediaStore.Images.Media.DISPLAY_NAME,	//1
        MediaStore.Images.Media.MIME_TYPE,		//2
        MediaStore.Images.Media.DATE_TAKEN,		//3
        MediaStore.Images.Media.DATE_ADDED,		//4
        MediaStore.Images.Media.DATE_MODIFIED,	//5
        MediaStore.Images.Media.LATITUDE,		//6
        MediaStore.Images.Media.LONGITUDE,		//7
        MediaStore.Images.Media.SIZE,			//8
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//9
        MediaStore.Images.Media.BUCKET_ID,		//10
        MediaStore.Images.Media._ID,			//11
	};
	
	/**
	 * Prefers DATE_TAKEN in milliseconds. If that is zero it uses DATE_ADDED, which MediaStore
	 * stores in seconds, hence the times 1000 (1500 becomes 1500000). If that is also zero, it
	 * uses the current time.
	 */
	private static void setImgFileTimestamp(XFile xfile,Cursor c) {
		long datetaken=
			c.getLong(c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
		if(datetaken==0){ //如果此值为空
			datetaken=
				c.getLong(c.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))*1000;
		}
		if(datetaken==0){
			datetaken = System.currentTimeMillis();
		}
		xfile.setTimeStamp(datetaken);
	}
	
	public static void getFileInfo(ContentResolver cr,XFile xfile) {
		String uri=xfile.getmFullUriString();
		String selection = null;
		// The full URI string is the argument for the _ID selection, so a row matches only when
		// that string equals the row id.
		String [] select=new String[]{String.valueOf(uri)};
		Cursor c=null;
		if(xfile.getType()==XFile.FILETYPE_IMAGE ){
			selection = MediaStore.Images.Media._ID+"=?";
			c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJIMG, selection, select, null);//图片 内容属性查询
			if(c!=null&&c.moveToFirst()){
				xfile.setTitle(c.getString(c.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));	//文件名字
				//精确到毫秒
				setImgFileTimestamp(xfile,c);
			}
			if(c!=null){
				c.close();
			}
		}
		else if(xfile.getType()==XFile.FILETYPE_SOUND){
			
			selection =MediaStore.Audio.Media._ID+"=?";
			c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,PROJSOUND,selection,select,null);//录音 内容属性查询
			// Reports the row count, or a null cursor, through FileUploadService feedback before
			// any read.
			if(c!=null)
			{
				FileUploadService.addFeedback("fileinfo count:"+c.getCount(),"");
			}
			else
			{
				FileUploadService.addFeedback("fileinfo cursor null:","");
			}
			if(c!=null&&c.moveToFirst()){
				xfile.setTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));	//文件名字
			}
			if(c!=null){
				c.close();
			}
		}
		
	}

}

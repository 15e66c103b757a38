/*
 * Lets the user attach one picture and a caption to the AttendActivity passed in the intent, then
 * queues it for upload. A picture chosen through PhotoOptionsDialog comes back in
 * onActivityResult. There the first UploadManager selection becomes the only entry in UploadQueue
 * and is at once removed again as selectedFile and previewed. Submitting stores an UploadZipai row
 * and the linked file in LocalDbManager, starts FileUploadService, closes this page and opens
 * ActivityUploadOk, passing the file through its static field.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.ScreenSize;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.tiger.upload.PhotoOptionsDialog;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.upload.UploadQueue;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.ImageUtils;
import com.solralix.ui.view.TopBar;

import java.util.List;

public class AttendActivityPage extends RootActivity implements View.OnClickListener{

	private AttendActivity activity;
	private TopBar titleBar;
	private EditText contentEdit;
	private TextView detailView;
	private RelativeLayout addPicLayout;
	private ImageView picView;
	/**
	 * Set only in onActivityResult. Submitting shows a toast instead while it is null.
	 */
	private XFile selectedFile;
	/**
	 * The preview bitmap, recycled in onDestroy.
	 */
	private Bitmap bitmap;
	private RelativeLayout contentLayout;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getApplicationContext();
		// Request and result codes are not checked. An empty selection skips straight to the queue
		// check below.
		List<UploadFile> selectedFileList = UploadManager.getInstance().getSelected();
		if(selectedFileList.size() > 0){
			UploadFile selectedFile = selectedFileList.get(0);
			XFile file = new XFile(selectedFile.getOriginalPhotoUri(), 300);
			file.setFullPath(selectedFile.getFilePath(AttendActivityPage.this));
			// Clearing first makes the new pick the only queued file, so remove(0) below returns
			// it.
			UploadQueue.getInstance().getFiles().clear();
			UploadQueue.getInstance().addFile(file);
			// Clearing the selection stops a later result from reusing this pick.
			UploadManager.getInstance().clearSelection();
					
		}
		if(UploadQueue.getInstance().getFiles().size() > 0){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Pins the caption area to the bottom once a picture is shown.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentLayout.setLayoutParams(layoutParams);
			addPicLayout.setVisibility(RelativeLayout.GONE);
			picView.setVisibility(ImageView.VISIBLE);
			// Removing empties the queue again, and the file is then held only in selectedFile.
			this.selectedFile = UploadQueue.getInstance().getFiles().remove(0);
			// The decode can return null, and then the image view keeps its previous content.
			bitmap = ImageUtils.decodeSampledBitmap(selectedFile.getFilePath(AttendActivityPage.this));
			if(bitmap != null){
				picView.setImageBitmap(bitmap);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_right:
		case R.id.right:
			if(selectedFile != null){
		    	// Without an activity from the intent, the submit button does nothing.
		    	if(activity != null){
					UploadZipai zipai=new UploadZipai();
					zipai.setType(6);
					zipai.aid=String.valueOf(activity.getAid());
					zipai.describe = contentEdit.getText().toString();
					// insertZipai returns the row id, and saveFile links the picture to that id.
					int zid=LocalDbManager.getInstance().insertZipai(zipai);
					LocalDbManager.getInstance().saveFile(selectedFile,zid);
					Intent intent=new Intent(this,FileUploadService.class);
					startService(intent);
					// Finishing before starting ActivityUploadOk means the result page opens over
					// the screen that launched this one, not over this page.
					finish();
					if(activity != null){
						Intent intent1=new Intent(AttendActivityPage.this,ActivityUploadOk.class);
						// Must be assigned before startActivity, because ActivityUploadOk.onCreate
						// reads it.
						ActivityUploadOk.uploadFile=selectedFile;
						intent1.putExtra("aid", activity.getAid());
						intent1.putExtra("guid", muid);
						startActivity(intent1);
					}
		    	}
			}else{
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "请选择图片！", Toast.LENGTH_SHORT);
			}
			break;	
		case R.id.title_left:
			finish();
			break;
		case R.id.picView:
		case R.id.addPicLayout:
			new PhotoOptionsDialog(this).showOptions();
			break;
			default:break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null){
			activity = (AttendActivity)intent.getSerializableExtra("activity");
		}
		setContentView(R.layout.activity_attend_activity);
		titleBar=new TopBar(this);
		titleBar.getTitleText().setText("发布照片");
		titleBar.getBackLayout().setVisibility(TextView.VISIBLE);
		titleBar.getRightText().setOnClickListener(this);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("完成");
		contentEdit = (EditText)findViewById(R.id.content);
		addPicLayout = (RelativeLayout)findViewById(R.id.addPicLayout);
		addPicLayout.setOnClickListener(this);
		picView = (ImageView)findViewById(R.id.picView);
		picView.setOnClickListener(this);
		contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
		detailView = (TextView)findViewById(R.id.detailTxt);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)picView.getLayoutParams();
		layoutParams.width = ScreenSize.screenWidth;
		// The preview is full screen width and 1.5 times as tall, so a width of 720 gives a height
		// of 1080.
		layoutParams.height = ScreenSize.screenWidth*3/2;
		picView.setLayoutParams(layoutParams);
		if (activity != null) {
			detailView.setText("发布 #"+activity.getTheme()+"# 的照片");
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null){
			// Recycles the bitmap still held at destruction time.
			bitmap.recycle();
		}
	}
}

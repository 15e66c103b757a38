/*
 * Shown after a photo is queued for an activity: it previews the file held in the static
 * uploadFile and offers four share targets. Two rows pass the file path to
 * WeChatShareHelper.shareImage, with true or false as the first argument. The other two rows send
 * a SHARE_ACTIVITY request with the file's SHA-1, the album id and the caption when the admin info
 * flag for that service is 1, and otherwise start a SocialAuthManager login whose result comes
 * back through onActivityResult. Callers set uploadFile and put "aid" in the extras before
 * starting this screen.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solralix.auth.SocialAuthManager;
import com.solralix.auth.WeChatShareHelper;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.upload.MediaInfoLoader;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.ImageUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class ActivityUploadOk extends RootActivity implements View.OnClickListener{
	private Button backButton;
	private ImageView photoView;
	private LinearLayout timeLineLayout;
	private LinearLayout weixinLayout;
	private LinearLayout sinaLayout;
	private LinearLayout qzoneLayout;
	private EditText tagEdit;
	private long albumId;
	/**
	 * A static handoff that the caller sets before startActivity. It keeps its value until it is
	 * assigned again.
	 */
	public static XFile uploadFile;
	
	/**
	 * Hashes the file at its full path and posts it with the album id, the type code chosen in
	 * onClick (1 or 3) and the caption text. ActivityUploadResponseHandler handles the reply.
	 */
	private void uploadTo(int type){
	    	String sha1 = UploadUtils.computeSha1(new File(uploadFile.getFullPath()));
	    	RequestParams params = new RequestParams();
			params.put("uid", String.valueOf(muid));
			params.put("aid", String.valueOf(albumId));
			params.put("sha1", sha1);
			params.put("type", String.valueOf(type));
			params.put("content", tagEdit.getText().toString());
			ApiClient.getWithParams(ApiUrls.SHARE_ACTIVITY, params, new ActivityUploadResponseHandler(ActivityUploadOk.this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login flows started with request codes 70 and 71 return here and are passed on to
		// SocialAuthManager.
		SocialAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeLineLayout:
			if(uploadFile != null && uploadFile.getFullPath() != null){
				WeChatShareHelper.getInstance(ActivityUploadOk.this).shareImage(true, uploadFile.getFullPath());
			}
			break;
		case R.id.weixinLayout:
			if(uploadFile != null && uploadFile.getFullPath() != null){
				WeChatShareHelper.getInstance(ActivityUploadOk.this).shareImage(false, uploadFile.getFullPath());
			}
			break;
		case R.id.sinaLayout:
			// A flag of 1 shares at once with type 1. Any other value starts a login with request
			// code 70.
			if (SolraLixTigerApp.getInstance().adminInfo.isHasSina() == 1) {
				uploadTo(1);
			} else {
				SocialAuthManager.getInstance().login(this, 70, null); 
			}
			break;
		case R.id.qzuneLayout:
			// Same pattern with type 3 and request code 71.
			if (SolraLixTigerApp.getInstance().adminInfo.isHasQQ() == 1) {
				uploadTo(3);
			} else {
				SocialAuthManager.getInstance().login(this, 71, null);
			}
			break;
		case R.id.backButton:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_ok);
		Bundle bundle = getIntent().getExtras();
		// A file without a full path gets one filled in by MediaInfoLoader, and uploadTo and both
		// image-share rows depend on that path.
		if(uploadFile != null && TextUtils.isEmpty(uploadFile.getFullPath())){
			MediaInfoLoader.loadMediaInfo(getContentResolver(), uploadFile);
		}
		// Bundle.getLong returns 0 when "aid" is absent.
		albumId = bundle.getLong("aid");
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		photoView = (ImageView)findViewById(R.id.photoImageView);
		
		// Decodes a downsampled bitmap for the preview instead of the full-size image.
		photoView.setImageBitmap(ImageUtils.decodeSampledBitmap(uploadFile.getFilePath(this)));
		tagEdit = (EditText)findViewById(R.id.upload_ok_tag_edittext);
		timeLineLayout = (LinearLayout)findViewById(R.id.timeLineLayout);
		timeLineLayout.setOnClickListener(this);
		weixinLayout = (LinearLayout)findViewById(R.id.weixinLayout);
		weixinLayout.setOnClickListener(this);
		sinaLayout = (LinearLayout)findViewById(R.id.sinaLayout);
		sinaLayout.setOnClickListener(this);
		qzoneLayout = (LinearLayout)findViewById(R.id.qzuneLayout);
		qzoneLayout.setOnClickListener(this);
		
	}

}

/*
 * Screen for creating a nest. The user picks, crops and uploads a logo the same way as on the
 * harem screen, then enters a name and an introduction. Image results arrive through
 * onActivityResult. The create button checks the text and sends it with the user id, plus the logo
 * id when one is set, to the FOUND_BW endpoint. The reply goes to CreateMyNestResponseHandler
 * together with the progress popup.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.ui.view.LimitLengthEditText;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 创建我的贝窝
 */
public class CreateMyNestActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener, View.OnClickListener {

	EditText nameEdit;

	private ImageView logoImage;
	LimitLengthEditText descriptionEdit;
	private Button createButton;

	private TextView logoTip;

	private TopBar loadingDialog;
	TextView wordsLeftText;
	private TextView descriptionLabel;
	File photoFile;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Logo id, sent as "mid". It is never assigned in this class. Unlike on the harem screen it is
	 * optional: when it is null the request leaves mid out.
	 */
	String nestId;

	private SelectedImageUtils.UploadImageListener imageSelectListener = new CreateMyNestUploadCallback(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2003) {
			// photo taken with the camera
			SelectedImageUtils.observePhotoFile(this, photoFile, resultCode, this);
		} else if (requestCode == 2002) {
			// cropped image ready
			if (resultCode == RESULT_OK && data != null) {
				String uploadItemPath = data.getStringExtra("path");
				if (uploadItemPath != null) {
					imageLoader.displayImage(uploadItemPath, logoImage, displayOptions);
					// The crop is previewed and uploaded immediately with argument 3, and the
					// upload's outcome goes to imageSelectListener.
					SelectedImageUtils.uploadImage(CreateMyNestActivity.this, uploadItemPath, 3, imageSelectListener);
					logoTip.setText("点击更换");
				}
			}
		}else if (requestCode == 2001){
			// image picked from the gallery
			if(resultCode == RESULT_OK){
				getApplicationContext();
				List<UploadFile> itemsList = UploadManager.getInstance().getSelected();
				getApplicationContext();
				UploadManager.getInstance().clearSelection();
				// Only the last selected file is cropped; the shared selection has already been
				// cleared either way.
				if (!itemsList.isEmpty()) {
					SelectedImageUtils.onActivityResultToCutImageForIcon(this, itemsList.get(itemsList.size() - 1).getFilePath(getApplicationContext()));
				} else {
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_nest_logo_iv:
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.MyProfileOption).setItems(new String[] { getResources().getString(R.string.MyProfileOptionFile), getResources().getString(R.string.MyProfileOptionCamera) }, new CreateMyNestImageDialogListener(this,this)).create();
			alertDialog.show();
			break;
		case R.id.create_my_nest_btn:
			String nestName = nameEdit.getText().toString();
			String description = descriptionEdit.getText().toString();

			// The description is checked before the name, so when both are empty only the
			// description toast appears.
			if(TextUtils.isEmpty(description)){
				AppUtils.showToast(CreateMyNestActivity.this, "贝窝简介不能为空!", Toast.LENGTH_SHORT);
				return;
			}

			if(TextUtils.isEmpty(nestName)){
				AppUtils.showToast(CreateMyNestActivity.this, "贝窝名称不能为空!", Toast.LENGTH_SHORT);
				return;
			}
			// The request carries name, intro and uid as text, and no token is added here.
			RequestParams params = new RequestParams();
			params.put("name", nestName);
			params.put("intro",description);
			params.put("uid",SolraLixTigerApp.getInstance().getMuid()+"");
			if(nestId!=null){
				params.put("mid", nestId+"");
			}
			// The popup is shown before the request and passed to the response handler together
			// with the activity; nothing else in this class dismisses it.
			final BeikeDialog createMyNestBeikeDialog=DialogUtils.createMessagePopup(CreateMyNestActivity.this, "请稍后...");
			createMyNestBeikeDialog.show();

			ApiClient.getWithParams(ApiUrls.FOUND_BW, params, new CreateMyNestResponseHandler(CreateMyNestActivity.this, createMyNestBeikeDialog));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_my_nest);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		descriptionLabel = (TextView) findViewById(R.id.my_nest_description_lable);
		// A praise of 0 is replaced by 20 before being formatted into the description label. For
		// example, praise 0 shows as 20 and praise 7 shows as 7.
		int praise=SolraLixTigerApp.getInstance().adminInfo.praise;
		if(praise==0){
			praise=20;
		}
		descriptionLabel.setText(String.format(getResources().getString(R.string.nest_description_lable), praise));
		nameEdit = (EditText) findViewById(R.id.my_nest_name_et);
		logoTip = (TextView)findViewById(R.id.my_nest_logo_tip);
		logoImage = (ImageView) findViewById(R.id.my_nest_logo_iv);
		logoImage.setOnClickListener(this);

		descriptionEdit = (LimitLengthEditText)findViewById(R.id.my_nest_description_et);
		createButton = (Button) findViewById(R.id.create_my_nest_btn);
		createButton.setOnClickListener(this);
		wordsLeftText=(TextView)findViewById(R.id.tv_number_of_words_left);
		descriptionEdit.setLengthListener(new CreateMyNestLimitListener(this));
		loadingDialog = new TopBar(this);
		loadingDialog.getBackLayout().setVisibility(View.VISIBLE);
		loadingDialog.getTitleText().setText("创建贝窝");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The scan result is moved to the main thread through runOnUiThread before
		// CreateMyNestUriRunnable handles the uri and path.
		runOnUiThread(new CreateMyNestUriRunnable(this, uri, path));
	}
}

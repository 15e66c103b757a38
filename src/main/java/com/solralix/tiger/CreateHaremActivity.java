/*
 * Screen for creating a harem. The user picks a logo from the gallery or the camera, crops it and
 * uploads it, then types a name and a notice and chooses tags in another activity. Image and tag
 * results come back through onActivityResult, which updates the preview, the tag label and the
 * comma-separated tagIds string. Tapping create checks the fields and runs CreateHaremTask on a
 * pool. On success the task records the new group id, saves a local chat group row, and then
 * either opens the main screen or returns RESULT_OK. Destroying the screen cancels the task and
 * any running upload.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.CreateHaremAttach;
import com.solralix.tiger.entity.HaremTags;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.ui.view.LimitLengthEditText;
import com.solralix.ui.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CreateHaremActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener, View.OnClickListener{
	private EditText nameEdit;
	private ImageView logoImage;
	private LimitLengthEditText noticeEdit;
	private Button createButton;

	private CreateHaremTask createTask;
	private BeikeDialog progressDialog;

	private String haremName;
	private String haremNotice;
	/**
	 * Logo id, sent as "mid". It is never assigned in this class and is package-visible, so it
	 * must be set from outside the class before creation can pass validation.
	 */
	String haremId;
	File photoFile;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private TextView logoHint;
	private TopBar loadingDialog;
	TextView wordsLeftText;
	/**
	 * Taken from the "from" extra, defaulting to 1. The value 1 leads to the main screen after
	 * creation; any other value returns a result and finishes.
	 */
	private int fromSource;
	private TextView tagsText;
	List<HaremTags.Tag> selectedTags;
	private RelativeLayout addTagsLayout;
	/**
	 * Comma-separated tag ids, sent as "sets". Only getTagForDisplay rebuilds it, and it must be
	 * non-empty before creation.
	 */
	private String tagIds = "";

	private SelectedImageUtils.UploadImageListener imageSelectListener = new CreateHaremUploadCallback(this);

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
				// The cropped path is previewed at once and uploaded with argument 3, with the
				// outcome going to imageSelectListener. The hint then switches to the "tap to
				// change" text.
				if (uploadItemPath != null) {
					imageLoader.displayImage(uploadItemPath, logoImage, displayOptions);
					SelectedImageUtils.uploadImage(CreateHaremActivity.this, uploadItemPath, 3, imageSelectListener);
					logoHint.setText("点击更换");
				}
			}
		}else if (requestCode == 2001){
			// image picked from the gallery
			if(resultCode == RESULT_OK){
				List<UploadFile> itemsList = UploadManager.getInstance().getSelected();
				// The selection is read from the shared UploadManager and cleared straight away.
				// Only the last entry goes on to cropping; for example, with three picked files
				// index 2 is used.
				UploadManager.getInstance().clearSelection();
				if (!itemsList.isEmpty()) {
					SelectedImageUtils.onActivityResultToCutImageForIcon(this, itemsList.get(itemsList.size() - 1).getFilePath(getApplicationContext()));
				} else {
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		}else if(requestCode == 9102){
			if(resultCode == RESULT_OK){
				// A null tag list blanks the label. Otherwise getTagForDisplay builds the label
				// and also rewrites tagIds, so the ids always follow the latest tag result.
				selectedTags = (List<HaremTags.Tag>) data.getSerializableExtra("selectTags");
				tagsText.setText(selectedTags == null?"":getTagForDisplay(selectedTags));
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private String getTagForDisplay(List<HaremTags.Tag> tags) {
		tagIds = "";
		StringBuilder sb=new StringBuilder();
		for (int i = 0; i < tags.size(); i++) {
			HaremTags.Tag tag = tags.get(i);
			if(tag.getTid()==-1){
				tags.remove(i);
				continue;
			}
			sb.append("#"+tag.getName()+"#" + ",");
			tagIds+=tag.getTid();
			if(i+1!=tags.size()){
				tagIds+=",";
			}
		}
		String result="";
		if(sb.indexOf(",")!=-1){
			result=sb.toString().substring(0, sb.toString().lastIndexOf(","));
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.harem_select_ib:
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.MyProfileOption).setItems(new String[] { getResources().getString(R.string.MyProfileOptionFile), getResources().getString(R.string.MyProfileOptionCamera) }, new CreateHaremImageDialogListener(this, this)).create();
			alertDialog.show();
			break;
		case R.id.harem_create_btn:
			// Checks stop at the first failure, in this order: name, logo id, notice present,
			// notice no longer than 100 characters, at least one tag. Each failure shows a toast
			// and sends nothing.
			haremName = nameEdit.getText().toString();
			haremNotice = noticeEdit.getText().toString();

			if(TextUtils.isEmpty(haremName)){
				AppUtils.showToast(this, "后宫名字为空！", Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(haremId)){
				AppUtils.showToast(this, "请设置宫标！", Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(haremNotice)){
				AppUtils.showToast(this, "后宫公告为空！", Toast.LENGTH_SHORT);
				return;
			}
			if(haremNotice.length()>100){
				AppUtils.showToast(this, "后宫公告的字数不能超过100!", Toast.LENGTH_SHORT);
				return;
			}

			if(TextUtils.isEmpty(tagIds)){
				AppUtils.showToast(this, "您还没有添加标签!", Toast.LENGTH_SHORT);
				return;
			}
			// Name, notice and logo id are copied into the task at click time. tagIds, however, is
			// read from the activity field when the request is built on the worker thread.
			createTask = new CreateHaremTask(haremId, haremName, 
					haremNotice);
			AsyncTaskExecutor.executeOnPool(createTask, new Void[0]);
			break;
		case R.id.title_left:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_harem_layout);
		fromSource = getIntent().getIntExtra("from", 1);

		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);

		loadingDialog = new TopBar(this);

		loadingDialog.getBackLayout().setVisibility(View.VISIBLE);
		nameEdit = (EditText) findViewById(R.id.harem_name_et);
		noticeEdit = (LimitLengthEditText)findViewById(R.id.harem_notice_et);
		logoImage = (ImageView) findViewById(R.id.harem_select_ib);
		createButton = (Button) findViewById(R.id.harem_create_btn);
		logoHint = (TextView) findViewById(R.id.harem_icon_hint);

		logoImage.setOnClickListener(this);
		createButton.setOnClickListener(this);

		loadingDialog.getTitleText().setText("创建后宫");
		wordsLeftText=(TextView)findViewById(R.id.tv_number_of_words_left);
		noticeEdit.setLengthListener(new CreateHaremLimitListener(this));
		tagsText=(TextView)findViewById(R.id.harem_tags);
		tagsText.setOnClickListener(new CreateHaremManageTagListener(this));
		addTagsLayout=(RelativeLayout)findViewById(R.id.add_tags_rl);
		addTagsLayout.setOnClickListener(new CreateHaremTagEditListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both the create task and the image upload when the screen is torn down.
		AsyncUtils.cancelTasks(createTask);
		SelectedImageUtils.cancelUploadTask();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Scan callbacks are not guaranteed to arrive on the main thread, so the path and uri are
		// handed to CreateHaremUriRunnable through runOnUiThread.
		runOnUiThread(new CreateHaremUriRunnable(this, uri, path));
	}

	/**
	 * onPreExecute shows the progress popup, doInBackground makes the request, and either
	 * onPostExecute or onCancelled dismisses the popup.
	 */
	private final class CreateHaremTask extends AsyncTask<Void, Integer, BeibeiBase> {
		private String haremId;
		private String name;
		private String notice;

		private CreateHaremTask(String haremId, String name, String notice) {
			this.haremId = haremId;
			this.name = name;
			this.notice = notice;
		}

		@Override
		protected final BeibeiBase doInBackground(Void... params) {
			HashMap<String, String> keyValues = new HashMap<String, String>();
			String url = ApiUrls.CREATE_QUNS;
			keyValues.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
			keyValues.put("token", SolraLixTigerApp.getInstance().getToken()+"");

			keyValues.put("mid", haremId);
			keyValues.put("name", name);
			keyValues.put("notice", notice);
			keyValues.put("sets", tagIds);

			// The parameters are appended to the URL and fetched with flags true and false. A
			// response that isJsonOrArray rejects yields null, which onPostExecute reports as a
			// failed creation.
			String response = ApiClient2.loadStringCached(ApiClient2.appendParams(keyValues, url), true, false);
			if (ApiClient.isJsonOrArray(response)) {
				return CreateHaremAttach.getCreateHarem(response);
			}
			return null;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected final void onPostExecute(BeibeiBase result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Success requires status 200 and a parsed attachment. A 200 without an attachment
				// shows the server-error toast, and any other status shows the server's message.
				if (result.status == 200) {
					CreateHaremAttach attachment = (CreateHaremAttach) result.attachment;
					if (attachment != null) {
						AppUtils.showToast(CreateHaremActivity.this, result.message + "", Toast.LENGTH_SHORT);
						// The new group id becomes the admin's qid, and account info is refreshed,
						// before the local group row reuses that id.
						SolraLixTigerApp.getInstance().adminInfo.qid = attachment.getQunInfo().getId();
						AccountUtils.updateAccoutInfo(CreateHaremActivity.this, false);

						// Seeds a local chat group row with fixed values: idinTabel -2, groupType
						// 2, topped 2, zero uid, date and unread. It also takes the server's head
						// image and name. The row is saved before the queue deletion and the
						// notifier call that follow.
						ChatGroupEntity groupInfo = new ChatGroupEntity();
						groupInfo.idinTabel = -2;
						groupInfo.qid = SolraLixTigerApp.getInstance().adminInfo.qid;
						groupInfo.myid = muid;
						groupInfo.groupType = 2;
						groupInfo.headface = attachment.getQunInfo().getHeadface();
						groupInfo.nick = attachment.getQunInfo().getName();
						groupInfo.uid = 0;
						groupInfo.date = 0;
						groupInfo.topped = 2;
						groupInfo.noRead = 0;
						MessageStore.getInstance().saveChatGroup(groupInfo);

						MessageQueue.deleteMessageQueue(8);
						ChatNotifier.sendQunNotifUpdate();

						// fromSource 1, which is also the default, opens the main screen at tab 1.
						// Any other caller gets RESULT_OK with no data and this screen closes.
						if (fromSource == 1) {
							MainFragmentActivity.launchAtTab(CreateHaremActivity.this, 1);
						} else {
							setResult(RESULT_OK, null);
							finish();
						}
					} else {
						AppUtils.showToast(CreateHaremActivity.this, "服务器错误！", Toast.LENGTH_SHORT);
					}
				} else {
					AppUtils.showToast(CreateHaremActivity.this, result.message + "", Toast.LENGTH_SHORT);
				}
			} else {
				AppUtils.showToast(CreateHaremActivity.this, "后宫创建不成功！", Toast.LENGTH_SHORT);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// A popup left from an earlier run is dismissed before the new one replaces it, so the
			// field holds the popup currently shown.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = DialogUtils.createMessagePopup(CreateHaremActivity.this, "正在创建后宫...");
			progressDialog.show();
		}
	}
}

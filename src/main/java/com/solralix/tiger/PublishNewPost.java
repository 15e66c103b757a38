/*
 * Screen for writing a new post or editing an existing one: a title, content with emoticons, and
 * at most one image. onCreate reads the intent extras and, in edit mode, fills the form from the
 * passed Topic. An image arrives in steps: a gallery pick (2001) or a camera shot (2003), then a
 * crop (2002) whose returned path showImage displays. publishPost fills the Topic from the form
 * and runs a PublishTopicTask on a pool, which onDestroy cancels. A "firstPost" preference decides
 * whether the content warning shows as a dialog or as the content hint.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.upload.PublishTopicTask;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.TopBar;
import com.obvinor.remote.entity.AdminInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表或编辑帖子的页面
 *
 */
public class PublishNewPost extends RootActivity implements MediaScannerConnection.OnScanCompletedListener,
		View.OnClickListener {

	private TopBar titleBar;// 顶部标题栏
	EditText titleEditText;
	EmoticonsEditText contentEditText;
	private FrameLayout imageLayout;
	private ImageView imageView;
	private ImageButton insertTopicButton;
	private ImageButton emoticonButton;
	private EmoteInputView2 emoteInputView;
	/**
	 * Local path or URL of the image on screen, passed to the upload task.
	 */
	String imagePath;
	PublishTopicTask uploadTask;
	/**
	 * Id of the edited post, read only in edit mode.
	 */
	long tid;
	/**
	 * Read only in new-post mode and given to the new-post task constructor.
	 */
	long pid;
	boolean hasImage;
	boolean isEditMode;
	Topic topic;
	File imageFile;
	/**
	 * Id of an image already on the server; in edit mode it comes from the first picture's mid,
	 * and clearImage resets it to null.
	 */
	String picId;//以及上传图片的id;
	private boolean firstPost;
	SharedPreferencesHelper preferences;
	
	public PublishNewPost() {
		super();
		hasImage = false;
		isEditMode = false;
		topic = null;
		picId = null;
	}

	/**
	 * 显示发表新帖图片
	 * @param path
	 */
	private void showImage(String path) {
		// Sets imagePath and hasImage before displaying, so a publish that follows sees the image
		// even while it is still loading.
		imagePath = path;
		hasImage = true;
		imageLayout.setVisibility(View.VISIBLE);
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions option = DisplayOptionsFactory.create(R.drawable.zipai_default_head);
		imageLoader.displayImage(path, imageView, option);
	}

	/**
	 * 标题不为空，且有图片或内容时才可发送
	 */
	boolean canPublish() {
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();
		// Since && binds tighter than ||, this is (image and title) or (title and content), so a
		// title is always required. With title "a", empty content and an image it returns true;
		// with an empty title it returns false whatever else is set.
		return hasImage && !TextUtils.isEmpty(title) || !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content);
	}

	/**
	 * 隐藏输入键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 发表新帖子或提交编辑后的帖子
	 */
	void publishPost() {
		// The flag is stored before the task starts, so later screens show the warning as a hint
		// instead of a dialog.
		preferences.putBoolean("firstPost", Boolean.valueOf(false));
		preferences.commit();
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();
		// A new post builds its Topic from the signed-in admin's nickname, face and uid; edit mode
		// reuses the Topic taken from the intent.
		if (!isEditMode) {
			topic = new Topic();
			topic.setCreateTime(System.currentTimeMillis());
			AdminInfo adminInfo = SolraLixTigerApp.getInstance().adminInfo;
			topic.setNick(adminInfo.nickname);
			topic.setHeadface(adminInfo.getFace());
			topic.setUid(adminInfo.uid);
		}
		// Type 1 marks a post with an image and 0 one without, matching the type check in
		// onCreate.
		int type = hasImage ? 1 : 0;
		topic.setType(type);
		topic.setTitle(title);
		topic.setDescription(content);
		// The edit task gets tid and the edit flag, while the new-post task gets pid.
		if (isEditMode) {
			uploadTask = new PublishTopicTask(this, isEditMode, picId, topic, tid, imagePath);
		} else {
			uploadTask = new PublishTopicTask(this, picId, topic, pid, imagePath);
		}
		AsyncTaskExecutor.executeOnPool(uploadTask, new Void[0]);
	}

	protected final void clearImage() {
		// Setting type back to 0 keeps an edited Topic from still claiming an image.
		hasImage = false;
		imageLayout.setVisibility(View.GONE);
		picId = null;
		if (topic != null) {
			topic.setType(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 2003) { // 选取拍摄图片。
			// Passes this activity as the listener argument, so the scan result returns through
			// onScanCompleted.
			SelectedImageUtils.observePhotoFile(this, imageFile, resultCode, this);
		} else if (requestCode == 2001) { // 选取本地图片。
			if (resultCode == RESULT_OK) {
				List<UploadFile> selected = UploadManager.getInstance().getSelected();
				// The selection is cleared before use so the next pick starts empty.
				UploadManager.getInstance().clearSelection();
				if (!selected.isEmpty()) {
					// Only the last picked file is used; with three selected, index 2 goes on to
					// cropping.
					UploadFile file = selected.get(selected.size() - 1);
					SelectedImageUtils.onActivityResultToCutImage(this, file.getFilePath(getApplicationContext()));
				} else {
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == 2002) { // 裁减图片
			// The crop screen returns the result path in the "path" extra; without it nothing
			// changes.
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("path");
				if (path != null)
					showImage(path);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foreground_image_layout:
			DialogInterface.OnClickListener clickListener = new CancelUploadListener(this);
			// Tapping the shown image asks for confirmation before removing it.
			AlertDialog dialog = DialogUtils.createOkCancelDialog(this, "提示", "是否取消上传此照片？", clickListener);
			dialog.show();
			break;
		case R.id.ib_insert_topic:

			// Offers two sources, a file or the camera, handled by ImageSourceListener.
			new AlertDialog.Builder(this).setTitle(R.string.MyProfileOption)
					.setItems(new String[] { getResources().getString(R.string.MyProfileOptionFile),
							getResources().getString(R.string.MyProfileOptionCamera) },
							new ImageSourceListener(this, this)).create().show();

			break;
		case R.id.ib_insert_emoticon:
			// Focus goes to the content field first so picked emoticons land there and not in the
			// title.
			contentEditText.requestFocus();
			if (emoteInputView.isShown()) {
				// The keyboard is hidden in both branches so it never overlaps the emoticon panel.
				hideKeyboard();
				emoteInputView.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				emoteInputView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			isEditMode = intent.getBooleanExtra("edit", false);
			if (isEditMode) {
				topic = (Topic) intent.getSerializableExtra("topic");
				tid = intent.getLongExtra("tid", 0L);
				// picId and hasImage are set only for an image post that has at least one picture.
				if (topic != null && topic.getType() == 1 &&
						topic.getPic() != null && topic.getPic().size() > 0) {
					picId = String.valueOf(topic.getPic().get(0).mid);
					hasImage = true;
				}
			}else {
				// Both ids default to 0 when the extra is missing.
				pid = intent.getLongExtra("pid", 0L);
			}
		}
		setContentView(R.layout.activity_publishnew_post_layout);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleEditText = (EditText) findViewById(R.id.title_et);
		contentEditText = (EmoticonsEditText) findViewById(R.id.editText);
		imageLayout = (FrameLayout) findViewById(R.id.foreground_image_layout);
		imageView = (ImageView) findViewById(R.id.photo_album_grideview_item_image);
		insertTopicButton = (ImageButton) findViewById(R.id.ib_insert_topic);
		emoticonButton = (ImageButton) findViewById(R.id.ib_insert_emoticon);
		emoticonButton.setOnClickListener(this);
		emoteInputView = (EmoteInputView2) findViewById(R.id.chat_eiv_inputview);
		emoteInputView.setEditText(contentEditText);
		emoteInputView.setVisibility(View.GONE);

		titleBar.getRightText().setOnClickListener(new SubmitClickListener(this));
		insertTopicButton.setOnClickListener(this);

		imageLayout.setOnClickListener(this);
		if (isEditMode) {
			titleBar.getTitleText().setText("编辑帖子");
			titleBar.getRightText().setText("完成");
			if (topic != null) {
				titleEditText.setText(topic.getTitle());
				contentEditText.setText(topic.getDescription());

				if (topic.getType() == 1) {
					ArrayList<NewZiPaiFile> pic = topic.getPic();
					if (pic != null && pic.size() > 0) {
						// Shows the small version of the first picture, which sets hasImage again.
						showImage(pic.get(0).getSmall());
					}
				} else {
					imageLayout.setVisibility(View.GONE);
				}
			}
		} else {
			titleBar.getTitleText().setText("发表新帖子");
			titleBar.getRightText().setText("发送");
		}
		
		preferences = new SharedPreferencesHelper(this);
		// Defaults to true, so the warning dialog shows until a post has been published once.
		firstPost = preferences.getBoolean("firstPost", true);
		if (firstPost) {
			DialogUtils.showOkAlert(this, "发帖提示", "发送色情或其它违法内容，一经查实设备将被封锁，以后该设备将永久禁止登陆贝贝。");
		}else if (contentEditText != null) {
			contentEditText.setHint("请输入帖子内容，发送色情或其它违法内容，一经查实设备将被封锁，以后该设备将永久禁止登陆贝贝。");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(uploadTask);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onScanCompleted(final String path, final Uri uri) {
		// The scan callback may arrive off the main thread, so the view work is posted to the UI
		// thread.
		runOnUiThread(new ScanCompleteRunnable(this, uri, path));
	}
}

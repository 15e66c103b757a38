/*
 * Screen for writing a follow-up post. It reads the post ids, existing content, type and reply
 * flag from the launching intent, then sets the title and input rules to match. It also offers an
 * emoticon panel bound to the text field. Submission is handled by EditTopicSubmitListener on the
 * title bar's right text, which receives this activity; the ids, type, text field and preferences
 * are package-visible for it.
 */
package com.solralix.tiger;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.TopBar;

public class EditTopicDetailActivity extends RootActivity implements View.OnClickListener {
	private TopBar loadingDialog;
	EmoticonsEditText editText;
	long pid;
	long parentId;
	private String content;
	long topicId;
	int type;
	private boolean isReply;
	private boolean editOrReply;
	SharedPreferencesHelper preferences;
	private ImageButton emoticonButton;
	private EmoteInputView2 emoteInput;


	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_insert_emoticon:
			// Focus moves to the text field first, so hideKeyboard has a focused view whose window
			// token it can use. The keyboard is hidden in both branches, and only the panel's
			// visibility flips.
			editText.requestFocus();
			if (emoteInput.isShown()) {
				hideKeyboard();
				emoteInput.setVisibility(View.GONE);
			}else {
				hideKeyboard();
				emoteInput.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.acctiviy_edit_topicdetail);

		// Missing extras fall back to pid 0, parentid -1, id -1, type -1 and reply false.
		pid = getIntent().getLongExtra("pid", 0);

		parentId = getIntent().getLongExtra("parentid", -1);

		content = getIntent().getStringExtra("content");
		topicId = getIntent().getLongExtra("id",-1);

		type = getIntent().getIntExtra("type", -1);
		isReply = getIntent().getBooleanExtra("reply", false);
		loadingDialog = new TopBar(this);
		loadingDialog.getBackLayout().setVisibility(View.VISIBLE);
		loadingDialog.getTitleText().setText("回帖");
		loadingDialog.getRightText().setVisibility(View.VISIBLE);
		loadingDialog.getRightText().setText("完成");
		loadingDialog.getRightText().setOnClickListener(new EditTopicSubmitListener(this));

		editText = (EmoticonsEditText) findViewById(R.id.editText);
		// Type 2 edits an existing post: its content is preloaded and no length limit applies.
		// Every other type caps input at 140 characters and titles the screen as either a reply or
		// a new post.
		if(type == 2){
			loadingDialog.getTitleText().setText("编辑跟帖");
			editText.append(content);
		}else {
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
			if(isReply){
				loadingDialog.getTitleText().setText("回复跟帖");
			}else {
				loadingDialog.getTitleText().setText("发表跟帖");
			}
		}
		preferences = new SharedPreferencesHelper(EditTopicDetailActivity.this);
		// When the edit_or_reply preference is true, which is the default, the content warning
		// appears as a dialog; otherwise it appears as the field's hint.
		editOrReply = preferences.getBoolean("edit_or_reply", true);
		if(editOrReply){
			DialogUtils.showOkAlert(EditTopicDetailActivity.this, "发帖提示", "发送色情或其它违法内容，一经查实设备将被封锁，以后该设备将永久禁止登陆贝贝。");
		}else {
			editText.setHint("请输入回复内容，发送色情或其它违法内容，一经查实设备将被封锁，以后该设备将永久禁止登陆贝贝。");
		}
		emoticonButton = (ImageButton) findViewById(R.id.ib_insert_emoticon);
		emoticonButton.setOnClickListener(this);
		emoteInput = (EmoteInputView2) findViewById(R.id.chat_eiv_inputview);
		// The panel is bound to editText and starts hidden until the emoticon button toggles it.
		emoteInput.setEditText(editText);
		emoteInput.setVisibility(View.GONE);
	}
}

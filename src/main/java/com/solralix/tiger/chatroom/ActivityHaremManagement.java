/*
 * Lets a harem's manager edit its avatar, name, notice, welcome text and tags. onCreate reads the
 * group, qid and tag list from the intent, and createHeaderView wires each header row to onClick.
 * onClick opens an editor or picker with a request code, and onActivityResult routes each code
 * either to update the matching view or to start an image upload. Tag edits keep two lists, the
 * tags as first received and the current selection; saveTags sends the joined selection as "sets"
 * and the dropped originals as "dels". Any returning result reveals the save button that
 * initTitleBar hides.
 */
package com.solralix.tiger.chatroom;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.HaremTags.Tag;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityHaremManagement extends ActivityHarem implements MediaScannerConnection.OnScanCompletedListener, View.OnClickListener{
	private RelativeLayout iconLayout;
	
	private RelativeLayout nameLayout;
	private RelativeLayout noticeLayout;
	
	private RelativeLayout helloLayout;

	private RelativeLayout kaLayout;
	
	private RelativeLayout tagsLayout;
	
	
	File photoFile;
	
	TextView welcomeText;
	
	private TextView tagsText;
	
	private String  haremTags;
	
	/**
	 * Joins tag ids with commas and no trailing comma. For example, ids 3, 7 and 9 give "3,7,9",
	 * and an empty list gives an empty string.
	 */
	private static String joinTagIds(List<Tag>list){
		StringBuilder builder = new StringBuilder();
		
		for (int i = 0; i < list.size(); i++) {
			
			builder.append(list.get(i).getTid());
			
			if ((i+1)!=list.size()) {
				builder.append(",");
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * The current selection, which is replaced by the tag editor's result. originalTags keeps the
	 * list from the starting intent and is the baseline for working out removals.
	 */
	List<Tag>selectedTags;
	List<Tag>originalTags;
	
	
	// Ids of the original tags that are no longer selected, each followed by a comma
	final String getRemovedTagIds(){
		StringBuilder builder = new StringBuilder();
		
		// Works in two passes: first it collects the indexes of originals that are still selected,
		// then it emits every other original. For example, originals 1,2,3 with selection 2,5 give
		// "1,3,".
		List<Integer>selectedIndex = new ArrayList<Integer>();
		
		if (originalTags != null && originalTags.size() > 0) {
			for (int i = 0; i < originalTags.size(); i++) {
				for (int j = 0; j < selectedTags.size(); j++) {
					if (originalTags.get(i).getTid() == selectedTags.get(j).getTid()) {
						selectedIndex.add(i);
						break;
					}
				}
			}
		}
		
		for (int i = 0; originalTags != null && i < originalTags.size(); i++) {
			if (!selectedIndex.contains(i)) {
				builder.append(originalTags.get(i).getTid() + ",");
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Sends nothing when the selection is null or empty. Otherwise one request carries uid, qid,
	 * the joined selection and the removed ids, and its response goes to HaremManageUploadHandler.
	 */
	static void saveTags(ActivityHaremManagement management) {
		if (management.selectedTags != null && management.selectedTags.size() > 0) {
			RequestParams params = new RequestParams();
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
			params.put("qid", "" + management.qid);
			params.put("sets", joinTagIds(management.selectedTags));
			params.put("dels", management.getRemovedTagIds());
			ApiClient.getWithParams(ApiUrls.SET_QTAGS, params, new HaremManageUploadHandler(management));
		}
	}
	
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		// The save text is set and wired here but stays hidden until onActivityResult makes it
		// visible.
		titleBar.getRightText().setText("保存");
		titleBar.getRightText().setOnClickListener(new HaremManageSaveClickListener(this));
		titleBar.getTitleText().setText("后宫管理");
	}
	
	@Override
	protected final View createHeaderView() {
		// Also fills the inherited header fields that bindGroup and onCreate write to later.
		View inflate = LayoutInflater.from(this).inflate(R.layout.chat_harem_management_header, null);
		iconLayout = (RelativeLayout) inflate.findViewById(R.id.iconLayout);
		iconImage = (ImageView) inflate.findViewById(R.id.icon);
		nameText = (TextView) inflate.findViewById(R.id.name);
		noticeText = (TextView) inflate.findViewById(R.id.notice_content);
		memberCountText = (TextView) inflate.findViewById(R.id.numbers);
		welcomeText = (TextView) inflate.findViewById(R.id.welcome_content);
		nameLayout = (RelativeLayout) inflate.findViewById(R.id.nameLayout);
		noticeLayout = (RelativeLayout) inflate.findViewById(R.id.noticeLayout);
		helloLayout = (RelativeLayout) inflate.findViewById(R.id.hellolayout);
		kaLayout = (RelativeLayout) inflate.findViewById(R.id.kalayout);
		tagsLayout = (RelativeLayout) inflate.findViewById(R.id.harm_tags_layout);
		tagsLayout.setOnClickListener(this);
		tagsText = (TextView) inflate.findViewById(R.id.tags_tv);
		tagsText.setText(haremTags);
		iconLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		helloLayout.setOnClickListener(this);
		kaLayout.setOnClickListener(this);
		return inflate;
	}
	/**
	 * Passed to SelectedImageUtils.uploadImage when the cropped avatar path returns with request
	 * code 2002.
	 */
	private SelectedImageUtils.UploadImageListener avatarCallback = new HaremManageUploadCallback(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every request code and result code, including cancelled ones.
		titleBar.getRightText().setVisibility(View.VISIBLE);
		// 2001 returns with files chosen through UploadManager. The shared selection is cleared
		// right after it is read, so the next pick does not see these files.
		if (requestCode==2001) {
			if (resultCode==RESULT_OK) {
				List<UploadFile> selectedList = UploadManager.getInstance().getSelected();
				UploadManager.getInstance().clearSelection();
				
				if (!selectedList.isEmpty()) {
					// When several files were chosen, only the last one is cropped and previewed.
					UploadFile item = selectedList.get(selectedList.size()-1);
					String path = item.getFilePath(getApplicationContext());
					SelectedImageUtils.onActivityResultToCutImageForIcon(this, path);
					imageLoader.displayImage(item.getOriginalPhotoUri().toString(), iconImage, imageOptions);
				}else{
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		}else if (requestCode==2003) {
			// 2003 hands photoFile and the result code to SelectedImageUtils.observePhotoFile,
			// with this activity passed as the MediaScannerConnection listener.
			SelectedImageUtils.observePhotoFile(this, photoFile, resultCode, this);
		}else if (requestCode==2002) {
			// 2002 returns an image path. It is previewed at once and then uploaded with the qid
			// as a string; a missing path does nothing.
			if (resultCode==RESULT_OK && data!=null) {
				String path = data.getStringExtra("path");
				if (path==null) {
					return;
				}
				imageLoader.displayImage(path, iconImage, imageOptions);
				SelectedImageUtils.uploadImage(this, path, 1, avatarCallback, String.valueOf(qid));
			}
		}else {
			
			String content = "";
			// Codes 1, 2 and 3 match the name, notice and welcome editors opened from onClick.
			// Each one only puts the returned "content" into its text view and sends no request.
			if (requestCode==1) {
				if (resultCode!=RESULT_OK) {
					return;
				}
				content = data.getStringExtra("content");
				TextView textView = nameText;
				textView.setText(content);
				return;
			}
			
			if (requestCode==2) {
				if (resultCode!=RESULT_OK) {
					return;
				}
				content = data.getStringExtra("content");
				TextView textView = noticeText;
				textView.setText(content);
				return;
			}
			
			if (requestCode==3) {
				if (resultCode!=RESULT_OK) {
					return;
			}
				content = data.getStringExtra("content");
				TextView textView = welcomeText;
				textView.setText(content);
				return;
		}
			if (requestCode == 9101) {
				if (resultCode != RESULT_OK) {
					return;
				}
				// 9101 returns from the tag editor. A trailing tag with id -1 is dropped before
				// display.
				selectedTags = (List<Tag>) data.getSerializableExtra("selectTags");
				
				if (selectedTags.get(selectedTags.size()-1).getTid() == -1) {
					selectedTags.remove(selectedTags.size()-1);
				}
				
				// Each tag becomes "#name#," and the final comma is cut off, so tags A and B
				// display as "#A#,#B#".
				StringBuilder sb = new StringBuilder();
				if (selectedTags == null) {
					tagsText.setText("");
				}else {
					for(Tag tag:selectedTags){
						sb.append("#"+tag.getName()+"#"+",");
					}
					if (sb.indexOf(",") != -1) {
						tagsText.setText(sb.toString().substring(0, sb.toString().lastIndexOf(",")));
					}else {
						tagsText.setText("");
					}
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// The intent and bundle are built up front for the three text editors. These share
		// ActivityEntryHarem and differ only in title, content and request code.
		Intent nintent = new Intent(ActivityHaremManagement.this,ActivityEntryHarem.class);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iconLayout:
			new AlertDialog.Builder(ActivityHaremManagement.this).setTitle(R.string.MyProfileOption)
			.setItems(
					new String[]{getResources().getString(R.string.MyProfileOptionFile),
							getResources().getString(R.string.MyProfileOptionCamera)},
							new HaremManagePhotoDialogListener(ActivityHaremManagement.this,this))
			.create().show();
			break;
		case R.id.nameLayout:
			bundle.putString("title", "宫名");
			bundle.putString("content", groupInfo.getName());
			nintent.putExtras(bundle);
			startActivityForResult(nintent, 1);
			break;
		case R.id.noticeLayout:
			String notice = noticeText.getText().toString();
			bundle.putString("title", "宫告");
			// Prefers text already edited on screen, and falls back to the group's stored notice
			// when the view is empty.
			bundle.putString("content", TextUtils.isEmpty(notice)?groupInfo.getNotice():notice);
			nintent.putExtras(bundle);
			startActivityForResult(nintent, 2);
			break;
		case R.id.harm_tags_layout:
			Intent intent = new Intent(this,HaremManageTagActivity.class);
			// Passes the current selection, so reopening the editor starts from the last choice
			// rather than the original tags.
			intent.putExtra("tagsList", (Serializable)selectedTags);
			intent.putExtra("qid", qid);
			startActivityForResult(intent, 9101);
			break;
		case R.id.hellolayout:
			String welcomeContent = welcomeText.getText().toString();
			bundle.putString("title", "欢迎语");
			// As with the notice, the on-screen text wins over the group's stored welcome.
			bundle.putString("content", TextUtils.isEmpty(welcomeContent)?groupInfo.getWelcome():welcomeContent);
			nintent.putExtras(bundle);
			startActivityForResult(nintent, 3);
			break;
		case R.id.kalayout:
			Intent intent2 = new Intent(this, HaremDaKaActivity.class);
			intent2.putExtra("currentType", 2);
			intent2.putExtra("qid", qid);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_harem);
		// groupInfo must be set before initMembers and bindGroup use it, and a missing extra
		// throws here.
		groupInfo = getIntent().getParcelableExtra("groupInfo");
		qid = getIntent().getLongExtra("qid", 0);
		haremTags = getIntent().getStringExtra("haremTags");
		selectedTags = (List<Tag>) getIntent().getSerializableExtra("tagsList");
		originalTags = (List<Tag>) getIntent().getSerializableExtra("tagsList");
		initMembers(2);
		bindGroup(groupInfo);
		welcomeText.setText(groupInfo.getWelcome());
		// Shows mnum over top; for example, mnum 12 and top 50 display "后宫成员(12/50)".
		memberCountText.setText("后宫成员("+groupInfo.getMnum()+"/"+groupInfo.getTop()+")");
		membersAdapter.loadUsers("0");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// MediaScannerConnection callbacks can arrive off the main thread, so the view update is
		// posted with runOnUiThread.
		runOnUiThread(new HaremManageImageRunnable(this, uri, path));
	}
	
	

}

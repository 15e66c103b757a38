/*
 * Base for chat screens. onCreate sets the chatting layout and a top bar with its back button,
 * then calls the subclass's initViews and initData in that order, so view lookups finish before
 * data is bound. The protected fields hold the shared input, plugin and list views for subclasses
 * to fill. While a screen is resumed, the static pushQid holds its groupId, and onDestroy resets
 * it to 0.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.chatroom.adapter.ChatMessageAdapter;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.plugin.ChatInputBar;
import com.solralix.tiger.chatroom.plugin.VoiceRecordTouchListener;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.EmoticonsHintTextView;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.ui.view.TopBar;

public abstract class BaseMessageActivity extends RootActivity implements View.OnClickListener {
	protected TopBar titleBar;

	protected TextView sendText;

	protected ImageView voiceButton;

	protected EmoticonsEditText inputEdit;

	protected LinearLayout inputBar;
	
	protected PullToRefreshListView messageList;

	protected ListView listView;

	protected LinearLayout pluginContainer;

	protected ChatMessageAdapter messageAdapter;

	protected LinearLayout emoticonPanel;

	protected VoiceRecordTouchListener pluginBar;

	protected ChatInputBar pluginPanel;

	protected EmoticonsHintTextView hintText;
	
	protected boolean isPluginShown = false;

	protected UploadFile uploadItem;

	protected ChatGroupBean groupInfo;
	
	protected TextView titleText;
	
	protected long groupId;
	
	protected EmoticonsTextView emoticonText;
	
	/**
	 * Static and shared by every instance, so it holds the groupId of the most recently resumed
	 * screen. It is not cleared in onPause, only in onDestroy.
	 */
	public static long pushQid = 0;
	
	protected abstract void initViews();
	
	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pushQid = 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// groupId has to be set by initData or earlier; otherwise its default of 0 is published.
		pushQid = groupId;
		Logger.debug("Qmsg", "pushQid:"+pushQid);
	}
}

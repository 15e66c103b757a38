/*
 * Runs a group chat screen. It restores the group and user identity from saved state or from the
 * launching intent, loads stored messages into a ChatMessageAdapter on a background task, and
 * sends text, image and voice messages. Each send builds a ChatBean, appends it to the list at
 * once and hands it to MessageSender. Clicking an open type-500 card shows an input bar:
 * sendHintText matches the typed prefix against the card text, a send while the bar is shown tags
 * the message with the card's id, and resetHintDialog later marks the card handled. Local
 * broadcasts registered in onCreate reach ChatBroadcastReceiver until onDestroy, which also stores
 * the last gid and resets the group's unread count.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.ChatMessageAdapter;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.entity.Html5Card;
import com.solralix.tiger.chatroom.entity.QunChatGap;
import com.solralix.tiger.chatroom.plugin.ChatInputBar;
import com.solralix.tiger.chatroom.plugin.ChatInputListener;
import com.solralix.tiger.chatroom.plugin.VoiceRecordTouchListener;
import com.solralix.tiger.chatroom.request.ChatMessageTasks.MessageFetchTask;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.chatroom.request.ChatMessageTasks.MessageSaveTask;
import com.solralix.tiger.chatroom.request.ChatMessageTasks.MessageSyncTask;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.service.MessageSender;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.unknown.TempEditText;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.view.EmoticonsHintTextView;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.ChatLayout;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.GodUser;

import java.util.List;

public class ChatActivity extends BaseMessageActivity implements
		MediaScannerConnection.OnScanCompletedListener, AdapterView.OnItemClickListener, ChatInputListener {
	/**
	 * Time in ms of the last accepted text send; sendText refuses another attempt less than 1500
	 * ms after it.
	 */
	private long lastSendTime = 0;
	/**
	 * Read only from the intent's "flag" extra, default 0, and not written to the saved bundle, so
	 * a recreated instance keeps 0.
	 */
	private int entryFlag;
	long userId;
	private String token;
	/**
	 * Opens the chat with no flag, so exitChat only finishes this screen.
	 */
	public static void start(Activity activity, ChatGroupBean bean) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("qun", bean);
		activity.startActivity(intent);
	}

	// flag 1: returning from the chat opens the main screen
	public static void startWithFlag(Activity activity, ChatGroupBean bean) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("qun", bean);
		intent.putExtra("flag", 1);
		activity.startActivity(intent);
	}
    private ChatLayout chatLayout;
	/**
	 * Prefers the saved bundle, under the keys onSaveInstanceState writes ("muid", "token",
	 * "qun"), over the intent and the app singleton. It is called from both onCreate and
	 * onRestoreInstanceState.
	 */
	private void restoreState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			userId = savedInstanceState.getLong("muid");
			token = savedInstanceState.getString("token");
			groupInfo = savedInstanceState.getParcelable("qun");
		} else {
			Intent data = getIntent();
			userId = SolraLixTigerApp.getInstance().getMuid();
			token = SolraLixTigerApp.getInstance().getToken();
			groupInfo = data.getParcelableExtra("qun");
			entryFlag = data.getIntExtra("flag", 0);
		}
		// groupId and pushQid stay unset when no group was passed. onCreate still
		// dereferences groupInfo later, so a missing "qun" extra ends in a crash there.
		if (groupInfo != null) {
			groupId = groupInfo.getQid();
			pushQid = groupId;
		}
	}

	/**
	 * Title and notice are each set only when non-empty, and a null bean changes nothing, so
	 * onResume can pass a store lookup that found no group.
	 */
	private void showGroupInfo(ChatGroupBean bean) {// 刷新界面
		if (bean != null && !TextUtils.isEmpty(bean.getName())) {
			titleBar.getTitleText().setText(bean.getName());
		}
		if (bean != null && !TextUtils.isEmpty(bean.getNotice())) {
			sendText.setText(""+bean.getNotice());// 群告示
		}

	}

	void showNotice(String notice) {
		if (!TextUtils.isEmpty(notice)) {
			sendText.setText(notice);// 群告示
		}
	}

	/**
	 * Type 1 uses content as the text. Type 2 takes its URL from uploadItem, which the caller must
	 * set first. Type 3 uses the recorder's output file URI and stores the duration times 1000 in
	 * appId, e.g. 3 becomes 3000. For types 2 and 3 the URL is also copied into content, and
	 * callers pass null content.
	 */
	void sendMessage(String content, int type) {
		ChatBean bean = new ChatBean();
		if (type == 1) {
			bean.setContent(content);
		} else if (type == 2) {
			bean.setUrl(uploadItem.getmFullUriString());
			bean.setContent(bean.getUrl());
		} else if (type == 3 && pluginBar.getRecorder() != null) {
			bean.setUrl(Uri.fromFile(pluginBar.getRecorder().getOutputFile()).toString());
			bean.setContent(bean.getUrl());
			bean.setAppId(pluginBar.getRecorder().getDuration() * 1000);
		}
		// The new message reuses the adapter's newest gid and msgid, so it sorts after the last
		// message already shown.
		long gid = messageAdapter.getLastGid();
		long msgid = messageAdapter.getLastMsgId();

		bean.setQid(groupId);
		bean.setMsgid(msgid);
		bean.setGid(gid);
		bean.setTime(System.currentTimeMillis());
		bean.setType(type);
		bean.setUid(userId);
		bean.setScope(ChatBean.SCOPE_COMMON);
		bean.setAll(1);
		bean.setSite(ChatBean.CHAT_SITE_LOCAL);
		bean.setStatus(ChatBean.CHAT_STATUS_SENDINIT);
		bean.setFlag(ChatBean.FLAG_SENDING);
		bean.setGapType(QunChatGap.updateLocalGapTime(groupId, bean.getTime()));

		// The sender profile comes from the store. If none is found, it is built from the admin
		// info with a null sha1, and an empty sha1 makes ChatNotifier.searchQun look the group up
		// again.
		ChatUserBean userBean = MessageStore.getInstance().getChatUser(userId,
				groupId);
		if (userBean == null) {
			userBean = new ChatUserBean();
			userBean.setUid(userId);
			userBean.setNick(SolraLixTigerApp.getInstance().adminInfo.nickname);
			userBean.setHeadFace(SolraLixTigerApp.getInstance().adminInfo.getFace());
			userBean.setSha1(null);
			userBean.setQid(groupId);
		}
		if (TextUtils.isEmpty(userBean.getSha1())) {
			ChatNotifier.searchQun(groupId, String.valueOf(userId));
		}
		ChatMsg msg = new ChatMsg(bean, userBean);
		// The message is appended locally before it is sent, and the list is scrolled to the end
		// so the new row is visible.
		messageAdapter.addMessage(msg);
		listView.setSelection(messageAdapter.getCount());

       // While the card input bar is open, the message is tagged as a card reply with the card's
       // msgid. hintMatched is set only when the content equals the whole card text, and
       // resetHintDialog needs that to mark the card handled.
       if(inputBar.isShown()){
    	   ChatBean cb = msg.getChatBean();
       	   cb.html5Type = 1;
       	   cb.chatid = targetMsgId;
           if(cb.getContent().equals(hintText2)){
        	   hintMatched = true;
           }
       }
		MessageSender.send(msg);
		Toaster.getInstance(this).showNetWorkIsDisconnectToast();
	}

	/**
	 * Receives the six local actions added in onCreate and is unregistered in onDestroy.
	 */
	private BroadcastReceiver chatReceiver = new ChatBroadcastReceiver(this);


	/**
	 * Held as fields so onDestroy can cancel whichever of them are still running.
	 */
	MessageSaveTask msgTask;
	MessageFetchTask sendTask;
	MessageSyncTask syncTask;
	// 空格填入内容
	long targetMsgId;
	String hintText2 = "";
	int pendingPosition = -1;
	boolean hintMatched = false;
	long pendingMsgId = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2001) {
			if (resultCode == Activity.RESULT_OK) {
				List<UploadFile> selectedList = UploadManager.getInstance()
						.getSelected();
				UploadManager.getInstance()
						.clearSelection();
				if (!selectedList.isEmpty()) {
					for (UploadFile uploadFile : selectedList) {
						uploadItem = uploadFile;
						sendMessage(null, 2);
					}
				} else {
					AppUtils.showToast(getApplicationContext(),
							"图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == 2003) {
			// For request 2003 the camera file is passed to SelectedImageUtils with this activity
			// as the scan listener, which leads to onScanCompleted.
			SelectedImageUtils.observePhotoFile(ChatActivity.this, pluginPanel
					.getPluginPanel().getCameraFile(), resultCode,
					this);
		}
	}

	/**
	 * Each callback wraps this activity. getMsgListener receives the local load started in
	 * onCreate.
	 */
	private ChatMessageTasks.Callback getMsgListener = new LocalNewChatCallback(this);

	ChatMessageTasks.Callback sendMsgListener = new ServerNewChatCallback(this);
	ChatMessageTasks.Callback syncListener = new AddMessageCallback(this);
	ChatMessageTasks.Callback retryListener = new LocalChatMessagesCallback(this);

	/**
	 * With entry flag 1 the main screen is launched before this one finishes. The back key comes
	 * through here.
	 */
	final void exitChat() {
		if (entryFlag == 1) {
			MainFragmentActivity.launch(this);
		}
		finish();
	}

	// closes the rich-text hint dialog and marks the answered card as handled
	void resetHintDialog() {
		if (pendingPosition - listView.getHeaderViewsCount() < messageAdapter.getCount()) {
			targetMsgId = 0L;
			inputBar.setVisibility(View.GONE);
			emoticonText.setText("");
			emoticonText.setVisibility(View.GONE);
			hintText2 = "";
			if (pendingPosition >= listView.getHeaderViewsCount() && hintMatched) {
				ChatBean chatBean = messageAdapter.getMessage(
						pendingPosition - listView.getHeaderViewsCount()).getChatBean();
				if (chatBean != null) {
					Html5Card card = new Gson().fromJson(chatBean.getUrl(), Html5Card.class);
					card.isHandled = true;
					String json = new Gson().toJson(card);
					chatBean.setUrl(json);
					MessageStore.getInstance().setChatMsgUrl(chatBean.getIdinTabel(), json);
					pendingPosition = -1;
				}
			}
			hintMatched = false;
		}
	}

	/**
	 * Slides up by the panel height minus the button height over 500 ms. For example, a 120 px
	 * panel and a 40 px button give an 80 px move, leaving a strip the height of the button.
	 */
	Animation createNoticeBarAnimation() {
		Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
				-(emoticonPanel.getHeight() - voiceButton.getHeight()));
		animation.setDuration(500L);
		animation.setAnimationListener(new ChatHideAnimationListener(this));
		return animation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right:
			if (null != groupInfo) {
				ActivityHaremHome.start(this, groupInfo.getQid(),
						groupInfo.getName());
			} else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(),
						"群信息获取失败！", Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreState(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obvinor.tiger.recieve.pushQun");
		intentFilter.addAction("com.solralix.tiger.recives.refreshAdapter");
		intentFilter.addAction("com.obvinor.tiger.qun.sent");
		intentFilter.addAction("com.solralix.tiger.action.back.activity");
		intentFilter.addAction("com.solralix.tiger.action.quitqun.activity");
		intentFilter.addAction("com.solralix.tiger.action.plugin.qungrid");
		LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver,
				intentFilter);
		long qhuid = groupInfo != null ? groupInfo.getHuid() : 0;
		messageAdapter = new ChatMessageAdapter(this, userId, qhuid);
		if (groupInfo != null) {
			messageAdapter.refresh(groupInfo.getHuid(), groupInfo.getPid(), groupInfo
					.getKid());
			messageAdapter.setQidAndName(groupInfo.getQid(), groupInfo.getName());
		}

		listView.setAdapter(messageAdapter);
		Logger.debug("Qmsg", "get chat oncreate");
		if (groupInfo != null) {
			showGroupInfo(groupInfo);
			// Stored messages for the group load on the pool, and results arrive at
			// getMsgListener.
			GetMsgAction action = new GetMsgAction(2, groupInfo.getQid(), true);
			Logger.debug("Qmsg", "get newchat fromlocal");
			msgTask = new MessageSaveTask(action, getMsgListener);
			AsyncTaskExecutor.executeOnPool(msgTask);
		}
		// The input bar is given a user built from the group's huid, with from set to 2 and info
		// set to the group id.
		GodUser user = new GodUser(groupInfo.getHuid(), "", "");
		user.from = 2;
		user.info = groupId;
		pluginPanel = new ChatInputBar(this, 3,  user,
				listView, this);
		pluginPanel.setPanelListener(new ChatTranscriptModeListener(this));
		pluginPanel.getPluginPanel().setQid(groupInfo.getQid());
		pluginPanel.getPluginPanel().setQName(groupInfo.getName());
		inputEdit = pluginPanel.getEditText();
		pluginBar = new VoiceRecordTouchListener(this,
				pluginPanel.getRecordButton(), pluginPanel.getRecordLayout(),
				this);
		pluginBar.setVoiceInfo(1, "亲密度不够，无法发送语音信息！");

		// A stored group bean supplies the notice. Otherwise it is requested from GET_QUN_INFO
		// with uid and qid, and ChatGroupNoticeHandler handles the reply.
		ChatGroupBean bean = MessageStore.getInstance().getQunBean(
				groupInfo.getQid(), userId);
		if (bean != null) {
			showNotice(bean.getNotice());
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", String.valueOf(userId));
			params.put("qid", String.valueOf(groupId));
			ApiClient.getWithParams(ApiUrls.GET_QUN_INFO,
					params, new ChatGroupNoticeHandler(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (groupInfo != null) {
			long qid = groupInfo.getQid();
			long aggregateMsgId = MessageStore.getInstance().getMaxGid(qid);
			MessageStore.getInstance().updateQunLastGid(qid, userId,
					aggregateMsgId);
			int count = MessageStore.getInstance().updateGroupNum(qid, userId,
					0, 2);
			if (count > 0) {
				Intent intent = new Intent("com.solralix.tiger.recives.newChatNumAction");
				intent.putExtra("qid", qid);
				LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
						.sendBroadcast(intent);
			}
		}
		AsyncUtils.cancelTasks(msgTask, sendTask, syncTask);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatMsg chatMsg = (ChatMsg) parent.getAdapter().getItem(position);
		if (null == chatMsg)
			return;
		ChatBean msg = chatMsg.getChatBean();
		if (msg != null && msg.getType() == 500) {
			if (ApiClient.isJsonObject(msg.getUrl())) {
	   			Html5Card card = new Gson().fromJson(
	   					msg.getUrl(), Html5Card.class);
	   			if(card!=null && !card.isHandled && card.end>=System.currentTimeMillis()){
	   				if(msg.getUid()==userId){
	   					Toast.makeText(this,"亲！您不能参与哦！！", Toast.LENGTH_SHORT).show();
	   				}else{
	   					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	   					targetMsgId = msg.getMsgid();
	   					//彈起富文本输入框
	   					inputBar.setVisibility(View.VISIBLE);
	   					hintText2 = card.content;
	   					titleText.setText(card.nick+"设定的领取规则");
	   					hintText.setText(card.content);
	   					pendingPosition = position;
	   				}
	   			}				
			}
		}
	}

	@Override
	protected final void initViews() {
		titleBar.getRightText().setText(R.string.member);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setOnClickListener(this);
		chatLayout = (ChatLayout) findViewById(R.id.chatting_bg_ll);
		chatLayout.setOnResizeListener(new ChatLayoutSizeListener(this));
		inputBar = (LinearLayout) findViewById(R.id.html5_content_dialog);
		inputBar.setVisibility(View.GONE);
		hintText = (EmoticonsHintTextView)findViewById(R.id.html5_content);
		emoticonText = (EmoticonsTextView) findViewById(R.id.html5_content_text);
		titleText = (TextView) findViewById(R.id.html5_nick_lable);
		messageList = (PullToRefreshListView) findViewById(R.id.chat_clv_list);
		listView = messageList.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setFastScrollEnabled(false);
		sendText = (TextView) findViewById(R.id.qun_notice_tv);
		pluginContainer = (LinearLayout) findViewById(R.id.notice_layout_bar);

		emoticonPanel = (LinearLayout) findViewById(R.id.noticeBarLayout);
		voiceButton = (ImageView) findViewById(R.id.tap);
		voiceButton.setOnClickListener(new ChatPanelToggleListener(this));
		titleBar.getBackLayout().setOnClickListener(
				new ChatBackClickListener(this));
		listView.setOnScrollListener(new ChatScrollListener(this));
	}

	@Override
	protected final void initData() {
		// Pull-to-refresh on the message list goes to ChatRefreshListener.
		messageList.setOnRefreshListener(new ChatRefreshListener(this));
	}

	@Override
	protected void onPause() {
		TempEditText.updateEditText(1, groupId,
				inputEdit.getText().toString());
		PushScheme.updateQid(0);
		SolraLixTigerApp.getInstance().getMusicPlayer().stop();

		pluginPanel.hidePanels();

		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.info(getLocalClassName(), "onRestoreInstanceState");
		restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		inputEdit.setText(TempEditText.tempText(
				1, groupId));
		PushScheme.updateQid(groupId);
		showGroupInfo(MessageStore.getInstance().getQunBean(groupId, userId));
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("qun", groupInfo);
		outState.putLong("muid", userId);
		outState.putString("token", token);

	}

	@Override
	public void sendText() {
		if (null == groupInfo) {
			AppUtils.showToast(this, "群信息获取失败！",
					Toast.LENGTH_SHORT);
			return;
		}
		if (System.currentTimeMillis() - lastSendTime < 1500) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(),
					"操作太快，休息会儿吧！！", Toast.LENGTH_SHORT);
			return;
		}

		lastSendTime = System.currentTimeMillis();
		String content = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(),
					"还没有输入内容！", Toast.LENGTH_SHORT);
		} else {
			if (content.length() > 140) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(),
						"输入内容长度超过140", Toast.LENGTH_SHORT);
			} else {
				sendMessage(content, 1);
				inputEdit.setText("");
			}
		}
	}

	@Override
	public void textChanged() {

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		runOnUiThread(new ChatImageUploadTask(this, uri));
	}

	@Override
	protected void onStop() {
		super.onStop();
		SolraLixTigerApp.getInstance().getMusicPlayer().stop();
		pluginBar.stopRecording();

	}

	@Override
	public void editRequestFocus() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitChat();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendVoice() {

		sendMessage(null, 3);
	}
	@Override
	public void sendHintText(String id ) {
		if(id.length()<0||id.length()>hintText2.length())return;
		String sHint2 = hintText2.substring(0, id.length());
		Logger.info("Hint", "left="+sHint2);
		if(sHint2.equals(id)){
			String  sHint1 = hintText2.substring(id.length(),hintText2.length());
			Logger.info("Hint", "right="+sHint1);
			hintText.setText(sHint1);
			emoticonText.setVisibility(View.VISIBLE);
			emoticonText.setText(sHint2);
		}else{
			emoticonText.setVisibility(View.GONE);
			hintText.setText(hintText2);
		}
	}
}

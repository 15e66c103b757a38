/*
 * Runs a one-to-one chat screen with a single partner, kept in the stranger field, and with a
 * report menu. The partner comes either from a pairing request to the server or from intent
 * extras, in which case earlier messages are loaded by group. Typed text is shown in the list at
 * once and then sent to the server. The server's copy of the message is then pushed into the
 * message queues. Incoming messages arrive through a local broadcast and are kept only if their
 * group names the partner. The report popup posts the tapped option's label to the report
 * endpoint.
 */
package com.solralix.tiger.unknown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.plugin.ChatInputBar;
import com.solralix.tiger.chatroom.plugin.ChatInputListener;
import com.solralix.tiger.chatroom.plugin.VoiceRecordTouchListener;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.TitleBar2;
import com.solralix.widget.ChatLayout;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.GodUser;

import org.apache.http.Header;

import java.util.ArrayList;

public class SecretChatActivity extends RootActivity implements OnClickListener,ChatInputListener{
	TitleBar2 bar;
	ListView listView;
	SecretChatAdapter chatAdapter;
	Dialogue stranger;
	private GodUser godUser;
	private LayoutInflater inflater;
	private PopupWindow reportPopup;
	private EmoticonsEditText mEetTextDitorEditer;
	private ChatInputBar inputWidget;
	private VoiceRecordTouchListener chatRecord;
	private ArrayList<Dialogue> dialogues;
	private ChatLayout screctChatLayout;
	LoadingHelper dialog;
	private RelativeLayout waringLayout;
	/**
	 * Takes only the refresh action and only dialogues whose mesgrp string contains the partner's
	 * uid as decimal text. Nothing is added before a partner is known, since stranger is null
	 * until pairing or the intent extras set it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.obvinor.pris.secret.refresh")) {
				Dialogue dialogue = (Dialogue) intent.getSerializableExtra("dialogue");
				if(dialogue != null && stranger != null && dialogue.mesgrp.contains(String.valueOf(stranger.uid))) {
					setData(dialogue);
				}
			}
		}
	};
	/**
	 * Uses findViewById, so it must run after setContentView. It must also run before the receiver
	 * is registered or a pairing request starts, because their callbacks use listView, chatAdapter
	 * and dialogues.
	 */
	private void initView() {
		bar = new TitleBar2(this);
		dialog = new LoadingHelper(this);
		bar.getRightButton().setVisibility(View.VISIBLE);
		bar.getRightButton().setText("举报");
		bar.getRightButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showReportPopup();
			}
		});
		screctChatLayout = (ChatLayout) findViewById(R.id.screct_chat_layout);
		screctChatLayout.setOnSizeChangedListener(new ChatLayout.OnSizeChangedListener() {
			@Override
			public void sizeChanged(int w, int oldw) {
				// The first size report has no previous width to compare against, so it is
				// ignored.
				if(oldw == 0){
					return;
				}
				// Only a jump of more than 200 counts, such as a soft keyboard opening or closing.
				// For example, 1200 to 700 is a change of 500 with w below oldw, so the list keeps
				// scrolling to the bottom; 700 to 1200 turns scrolling off.
				if(Math.abs(w-oldw)>200&&listView!=null){
					if(w<oldw){
						listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}else{
						listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
					}
				}
			}
		});
		waringLayout = (RelativeLayout) findViewById(R.id.primsgwaringlayout);
		listView = (ListView) findViewById(R.id.listView);
		godUser = new GodUser(muid, "", "");
		inputWidget = new ChatInputBar(this, 4,godUser,listView, this);
		// Uses the same policy as the size listener: auto-scroll while the input bar's panel is
		// shown, and stop when it hides.
		inputWidget.setPanelListener(new ChatInputBar.PanelVisibilityListener() {
			
			@Override
			public void show() {
				if(listView!=null){
					listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);	
				}
			}
			
			@Override
			public void hide() {
				if(listView!=null){
					listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
				}
			}
		});
		mEetTextDitorEditer = inputWidget.getEditText();

		chatRecord = new VoiceRecordTouchListener(this, inputWidget.getRecordButton(), inputWidget.getRecordLayout(), this);
		// Voice messages are set up with -1 and a notice text, and sendVoice below is empty, so
		// recording sends nothing here.
		chatRecord.setVoiceInfo(-1, "神秘对话不可以进行语音聊天");
		
		// The adapter holds this same list, so setData and onCreate change it in place and the
		// adapter sees the changes.
		dialogues = new ArrayList<Dialogue>();
		chatAdapter = new SecretChatAdapter(this, dialogues);
		listView.setAdapter(chatAdapter);
	}
	
	/**
	 * Registered with the app-local broadcast manager and removed again in onDestroy.
	 */
	private void registerIntentFilter(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvinor.pris.secret.refresh");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
	}
	/**
	 * Does nothing until a partner exists. Blank or whitespace-only input shows a toast and keeps
	 * the text; otherwise the box is cleared. The untrimmed text is shown locally as type 80 with
	 * sourceType -1 and is then sent.
	 */
	private void sendMsg() {
		if (stranger == null) {
			return;
		}
		String text = mEetTextDitorEditer.getText().toString();
		if (text.trim().equals("")) {
			Toast.makeText(this, "请重新输入！",Toast.LENGTH_SHORT).show();
			return;
		}
		mEetTextDitorEditer.setText("");
		Dialogue dialogue = new Dialogue();
		dialogue.content = text;
		dialogue.uid = muid;
		dialogue.headface = SolraLixTigerApp.getInstance().adminInfo.getFace();
		dialogue.touid = stranger.uid;
		dialogue.type = 80;
		dialogue.sourceType = -1;
		setData(dialogue);
		taskSend(text);
	}
	
	/**
	 * Appends, moves the selection to the new last row (with 3 items it selects index 2), then
	 * notifies the adapter. The broadcast receiver and sendMsg both add rows through this method.
	 */
	final void setData(Dialogue dialogue){
		dialogues.add(dialogue);
		if (dialogues.isEmpty()) {
			listView.setSelection(0);
		} else {
			listView.setSelection(dialogues.size() - 1);
		}
		chatAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * Needs inflater, which onCreate sets first. Three options use this activity as their click
	 * listener, so a tap reaches onClick, which sends the option's label as the report content.
	 * The fourth row is hidden.
	 */
	private void setUpPopup() {
		View contentView = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		TextView highProfileText = (TextView) contentView.findViewById(R.id.popup_text01);
		highProfileText.setOnClickListener(this);
		highProfileText.setText("色情信息");
		TextView lowProfileText = (TextView) contentView.findViewById(R.id.popup_text02);
		lowProfileText.setText("广告宣传");
		lowProfileText.setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.popup_text03)).setText("令人反感内容");
		((TextView) contentView.findViewById(R.id.popup_text03)).setOnClickListener(this);
		((TextView) contentView.findViewById(R.id.popup_text04)).setVisibility(View.GONE);
		reportPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		reportPopup.setBackgroundDrawable(new BitmapDrawable());
		reportPopup.setFocusable(true);
		reportPopup.setAnimationStyle(R.style.reportDialog);
	}
	
	/**
	 * Does nothing before setUpPopup has built the popup. A popup that is already showing is
	 * dismissed first and then shown again at the bottom centre.
	 */
	final void showReportPopup() {
		if (reportPopup != null) {
			if (reportPopup.isShowing()) {
				reportPopup.dismiss();
			}
			// The activity's attached decor view supplies the window token anchor for showAtLocation.
			View rootView = getWindow().getDecorView();
			reportPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * Dismisses the loading dialog whatever the result. A non-200 status toasts the server
	 * message, and 400 also closes the activity. An attached dialogue still becomes the partner:
	 * it is passed to PushScheme and the adapter, and its nick becomes the title.
	 */
	private void taskPair(){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		ApiClient.getWithParams(ApiUrls.UNKNOWN_GET_RANDOM,params, new BaseJsonHttpResponseHandler<BeibeiBase<Dialogue>>() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
					BeibeiBase<Dialogue> arg3) {
				dialog.getDialog().dismiss();
				if(arg3==null){
					return;
				}
				if(arg3.status!=200){
					Toast.makeText(SecretChatActivity.this, arg3.message, Toast.LENGTH_LONG).show();
				}
				if(arg3.status == 400){
					finish();
				}
				if(arg3.attachment!=null){
					stranger = arg3.attachment;
					PushScheme.updateSecret(stranger.uid);
					chatAdapter.setStranger(stranger);
					bar.getTitleView().setText(stranger.nick);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					String arg3, BeibeiBase<Dialogue> arg4) {
				Toaster.getInstance(SecretChatActivity.this).showNetWorkIsDisconnectToast();
			}
			
			@Override
			protected BeibeiBase<Dialogue> parseResponse(String arg0, boolean arg1)
					throws Throwable {
				// A failed response parses to null, which onSuccess treats as nothing to do.
				return arg1?null:Dialogue.getRandom(arg0);
			}
		});
	}
	
	/**
	 * Reads stranger.uid directly, so the caller must have checked that a partner exists, as
	 * sendMsg does.
	 */
	private void taskSend(String content){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("touid", String.valueOf(stranger.uid));
		params.put("content", content);
		ApiClient.getWithParams(ApiUrls.UNKNOWN_SEND_CHAT,params, new BaseJsonHttpResponseHandler<BeibeiBase<PriMessage>>() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
					BeibeiBase<PriMessage> arg3) {
				// Only a reply that has a primessage goes further. It gets the partner's nick, the
				// user's own face and VIP type, and sourceType -1 before being written back by its
				// msgid.
				if(arg3!=null&&arg3.attachment!=null&&arg3.attachment.primessage!=null){
					Dialogue dialogue = arg3.attachment.primessage;
					dialogue.secretNick = stranger.nick;
					dialogue.headface = SolraLixTigerApp.getInstance().adminInfo.getFace();
					dialogue.sourceType = -1;
					dialogue.vip = SolraLixTigerApp.getInstance().adminInfo.getVipType();
					boolean update = Dialogue.updateDialogue(dialogue.msgid, dialogue);
					// Only when that update succeeds is headface switched to the partner's face.
					// The queue updates therefore see the partner's face, while updateDialogue was
					// given the user's own.
					if(update){
						dialogue.headface = stranger.getHeadface();
						SecretMessageQueue.updateSecretMessageQueue(dialogue, 5);						
						MessageQueue.updateMessageQueue(5, dialogue);
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					String arg3, BeibeiBase<PriMessage> arg4) {
				Toaster.getInstance(SecretChatActivity.this).showNetWorkIsDisconnectToast();
			}
			
			@Override
			protected BeibeiBase<PriMessage> parseResponse(String arg0, boolean arg1)
					throws Throwable {
				return arg1?null:PriMessage.getPriMessage(arg0);
			}
		});
	}
	
	/**
	 * Only the report popup's text views use this listener, so the cast to TextView holds for
	 * every caller.
	 */
	@Override
	public void onClick(View v) {
		TextView textView = (TextView) v;
		String content = textView.getText().toString();
		reportAction(content);
	}
	/**
	 * The order matters: the layout comes first, then the views, receiver and popup, and only then
	 * the partner source. fromSource 0 pairs through the server. 1 builds the partner from extras
	 * and loads its group history. Any other value leaves stranger null, so sending and reporting
	 * do nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_chat);
		inflater = getLayoutInflater();
		initView();
		registerIntentFilter();
		setUpPopup();
		int formSource = getIntent().getIntExtra("fromSource", 0);
		if(formSource == 0){
			taskPair();
		}else if(formSource == 1){
			stranger = new Dialogue();
			stranger.uid = getIntent().getLongExtra("secretUid", 0);
			stranger.nick = getIntent().getStringExtra("secretNick");
			stranger.headface = getIntent().getStringExtra("secretHeadFace");
			chatAdapter.setStranger(stranger);
			String group = getIntent().getStringExtra("group");
			bar.getTitleView().setText(getIntent().getStringExtra("secretNick"));
			dialogues.addAll(Dialogue.getDialoguesByGroup(group));
			// The warning shows only while no earlier messages exist; sendText hides it once the
			// user sends.
			if(dialogues.isEmpty()){
				waringLayout.setVisibility(View.VISIBLE);
			}else{
				waringLayout.setVisibility(View.GONE);
			}
			if (dialogues.isEmpty()) {
				listView.setSelection(0);
			} else {
				listView.setSelection(dialogues.size() - 1);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		ApiClient.cancelRequests(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PushScheme.updateSecret(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(stranger!=null){
			PushScheme.updateSecret(stranger.uid);
		}
	}
	
	/**
	 * Posts type "7" with the user's uid, the partner uid and the chosen label. A loading popup
	 * then shows the outcome.
	 */
	public void reportAction(String content){
		if (reportPopup != null || reportPopup.isShowing()) {
			reportPopup.dismiss();
		}
		if (stranger == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", ""	+ SolraLixTigerApp.getInstance().getMuid());
		params.put("touid", "" + stranger.uid);
		params.put("type", "7");
		params.put("content", content);
		final BeikeDialog loadingDialog = DialogUtils.createMessagePopup(this, "举报中...");
		loadingDialog.show();
		ApiClient.post(ApiUrls.USER_REPORT, params,
				new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BeibeiBase<Object> response) {
						// A missing response or a non-200 status both show a failure, using the
						// server message when one is present. Every outcome then dismisses after a
						// delay.
						if (response != null) {
							if (response.status == 200) {
								loadingDialog.showCenteredText("举报成功!");
							} else {
								loadingDialog.showFailure(response.message == null ? "举报失败!"
										: response.message);
							}
						} else {
							loadingDialog.showFailure("举报失败!");
						}
						loadingDialog.dismissLater();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							BeibeiBase<Object> y) {
						loadingDialog.dismiss();
						loadingDialog.showFailure("举报失败!");
					}

					@Override
					protected BeibeiBase<Object> parseResponse(String rawJson,
							boolean isFailure) throws Throwable {
						return isFailure ? null : BeibeiBase.getMessage(rawJson);
					}
				});
	}

	@Override
	public void sendText() {
		waringLayout.setVisibility(View.GONE);
		sendMsg();
	}

	/**
	 * Does nothing, and neither do the other input-bar callbacks below it; only sendText is acted
	 * on.
	 */
	@Override
	public void sendVoice() {
		
	}

	@Override
	public void editRequestFocus() {
		
	}

	@Override
	public void sendHintText(String text) {
		
	}

	@Override
	public void textChanged() {
		
	}
	
}

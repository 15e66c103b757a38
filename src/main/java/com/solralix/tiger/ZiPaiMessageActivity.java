/*
 * Runs a one-to-one private chat screen with a single peer whose uid, name, entry type and group
 * key arrive as launch extras. Stored history is read off the main thread by MessageLoadTask in
 * three modes: first page, older pages on pull-to-refresh, and newer messages after
 * lastMessageDate. The results are merged into DialogueAdapter. Outgoing text, voice and photo
 * messages are built locally by createDialogue, appended to the list and handed to
 * DialogueUploader. The entry type (fromType) decides which local card is inserted at start, how
 * Back leaves, and which relationship update follows the first send, after which it is reset to 0.
 * A relation lookup on every resume drives the follow controls and group banner, and FollowTask
 * toggles the follow state on the server.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.DialogueAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.audio.control.AudioPlayerRegistry;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.Html5Card;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.chatroom.entity.PriChatGap;
import com.solralix.tiger.chatroom.plugin.ChatInputBar;
import com.solralix.tiger.chatroom.plugin.ChatInputListener;
import com.solralix.tiger.chatroom.plugin.VoiceRecordTouchListener;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RelationEntity;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RelationLoadTask;
import com.solralix.tiger.tinder.request.TinderPairRequest;
import com.solralix.tiger.unknown.EncounterRelationship;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.unknown.SecretCard;
import com.solralix.tiger.unknown.SecretMessageQueue;
import com.solralix.tiger.unknown.TempEditText;
import com.solralix.tiger.upload.DialogueUploader;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.SendFeedbackHelper;
import com.solralix.ui.dialog.ConfirmClearDialog;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.EmoticonsHintTextView;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.ChatLayout;
import com.obvinor.plugin.DefaultPluginStateListener;
import com.obvinor.remote.entity.AdminInfo;
import com.obvinor.remote.entity.GodUser;
import com.obvinor.remote.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ZiPaiMessageActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener,View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>,ChatInputListener {
    
    /**
     * Group key from the launch extra, passed to markGroupRead on exit and destroy; mesgrpKey
     * below is derived from the two uids instead.
     */
    private String mesgrp;
    long peerUid;
    String peerName;
    private String lableIcon;
    /**
     * Date of the newest message known here; LOAD_AFTER queries only rows after it, so sends and
     * loads must keep it current.
     */
    long lastMessageDate;
    private MessageLoadTask loadTask;
    private Runnable initRunnable = new ZiPaiMessageRefreshTask(this);
    /**
     * Entry type from the "from" extra; 0 is the default and is restored after the first send.
     */
    int fromType = 0;
    
    RelationEntity relation;
    private RelationLoadTask relationTask;
    ImageLoader imageLoader;
    AdminInfo myInfo;
    private GodUser peerUser;
    FollowTask followTask;
    /**
     * Photo chosen in onActivityResult; createDialogue dereferences it when sendType is 1, so it
     * must be set before a photo send.
     */
    UploadFile pendingPhoto;

    private DefaultPluginStateListener pluginHelper;
    
    long startTime;
    
    
	TopBar titleBar;
	private PullToRefreshListView refreshList;
	 ListView messageList;
	 DialogueAdapter messageAdapter;
	 ChatInputBar inputPlugin;
	 EmoticonsEditText inputEdit;
	VoiceRecordTouchListener voicePlugin;
	private LinearLayout invitePopupView;
	 PopupWindow invitePopup;
	private LinearLayout inviteButton;
	private LinearLayout pageButton;
	private LinearLayout followButton;
	ImageView followIcon;
	TextView followLabel;
	private BeikeDialog loadingDialog;
	private ChatLayout chatLayout;
	 RelativeLayout qunInfoLayout;
	ImageView qunIcon;
	TextView qunName;
	RelativeLayout warningLayout;
	String hintText = "";
	LinearLayout html5Dialog;
	private EmoticonsHintTextView html5Content;
	EmoticonsTextView html5Text;
	/**
	 * msgid of the card whose rule dialog is open; copied into html5gameId of messages sent while
	 * the dialog is visible.
	 */
	long pendingMsgId;
	/**
	 * List position of the last tapped row, headers included; -1 once a matching answer has marked
	 * its card handled.
	 */
	int pendingPosition = -1;
	private TextView html5Nick;
	/**
	 * Set when a message sent with the rule dialog open equals hintText exactly; closeHtml5Dialog
	 * uses it to decide whether to mark the card handled.
	 */
	boolean hintMatched = false;
	
	/**
	 * Raised by an empty first load so the next editRequestFocus shows the warning bar once, then
	 * cleared.
	 */
	private boolean warningShown = false;
	
	/**
	 * Kind of message the next send builds: 0 text, 1 photo, 2 voice, as read by createDialogue.
	 */
	int sendType = 0;
	
	/**
	 * Written from MessageLoadTask's background thread and read by sendMessage to remove this
	 * conversation's secret queue entry.
	 */
	String mesgrpKey = "";
	
	private BroadcastReceiver refreshReceiver = new ZiPaiMessageReceiver(this);
	
    /**
     * Builds an unsent local Dialogue of the given kind, addressed from the current user to
     * peerUid. Photo and voice kinds store the file URI as both url and content. Voice is filled
     * only while a recorder exists, and its duration is the recorder value scaled by 1000. The
     * type field stays at the Dialogue default when fromType is outside 0..4.
     */
    final Dialogue createDialogue(int type, String content) {
        Dialogue dialogue = new Dialogue();
        if (type == 1) {
            if (this.fromType == 0 || this.fromType == 1 || this.fromType == 2 || this.fromType == 3 || this.fromType == 4) {
                dialogue.type = 52;
            }
            dialogue.setUrl(pendingPhoto.getOriginalPhotoUri().toString());
            dialogue.content = dialogue.getUrl();
        } else if (type == 2) {
            if (this.voicePlugin.getRecorder() != null) {
                if (this.fromType == 0 || this.fromType == 1 || this.fromType == 2 || this.fromType == 3 || this.fromType == 4) {
                    dialogue.type = 55;
                }
                dialogue.setUrl(Uri.fromFile(this.voicePlugin.getRecorder().getOutputFile()).toString());
                dialogue.content = dialogue.getUrl();
                // Recorder duration is multiplied by 1000 before storage.
                dialogue.duration = this.voicePlugin.getRecorder().getDuration() * 1000;
            }
        } else if (type == 0) {
            if (this.fromType == 0 || this.fromType == 2) {
                dialogue.type = 50;
            } else if (this.fromType == 1) {
                dialogue.type = 50;
            } else if (this.fromType == 3) {
                dialogue.type = 50;
            } else if (this.fromType == 4) {
                dialogue.type = 50;
            }
            dialogue.content = content;
        }
        dialogue.sendStatus = 0;
        dialogue.flag = 1;
        dialogue.date = System.currentTimeMillis();
        dialogue.topStamp = 0;
        dialogue.uid = this.muid;
        dialogue.gender = this.myInfo.gender;
        dialogue.touid = this.peerUid;
        dialogue.status = 0;
        // Orders the two uids so both sides share one key: uid 42 and touid 7 give "7,42", as do
        // uid 7 and touid 42.
        dialogue.mesgrp = dialogue.uid < dialogue.touid ? dialogue.uid + "," + dialogue.touid : dialogue.touid + "," + dialogue.uid;
        if (html5Dialog.isShown()) {
        	dialogue.html5gameId = pendingMsgId;
        	// An exact match with the card's rule text is what later lets closeHtml5Dialog flag
        	// the card as handled.
        	if(dialogue.content.equals(hintText))
        		hintMatched = true;
        } 
        // Takes the adapter's last msgid so the local row sorts after what is already shown until
        // the server assigns its own.
        dialogue.msgid = this.messageAdapter.getLastMsgId();
        dialogue.nick = this.myInfo.nickname;
        dialogue.headface = this.myInfo.getFace();
        dialogue.vip = SolraLixTigerApp.getInstance().adminInfo.getVipType();
        // Records the send time for this group and stores the returned gap type, which the list
        // uses between messages.
        dialogue.setGapType(PriChatGap.updateLocalPriGapTime(dialogue.mesgrp, dialogue.date));
        return dialogue;
    }
    
    //关闭邀请pop
  	private void dismissInvitePopup(){
  		if(invitePopup!=null&&invitePopup.isShowing())invitePopup.dismiss();
  	}

    /**
     * Handles Back. It marks the group read first, then removes the local card row inserted for
     * entry types 1, 3 and 4. Entry type 3, and type 2 with no unread secret messages left, go to
     * the main screen's tab 1 instead of simply finishing.
     */
    final void exitChat() {
    	MessageStore.getInstance().markGroupRead(mesgrp);
        if (fromType == 1) {
            // msgid -peerUid+N matches the id given to that entry type's card. For peerUid 100 and
            // type 3, onCreate stores -100+3 = -97, which is deleted here.
            Logger.info("======================","delete:"+MessageStore.getInstance().deleteDialogueByMsgid(-peerUid+1));
        }else if (fromType == 3){
        	Logger.info("======================","delete:"+MessageStore.getInstance().deleteDialogueByMsgid(-peerUid+3));
        	MainFragmentActivity.launchAtTab(this, 1);
        	return;
        } else if (fromType == 2){
			if(SecretMessageQueue.getUnReadTotal(9)<=0){
				MainFragmentActivity.launchAtTab(this, 1);
	        	return;
			}
		} else if (fromType == 4){
			Logger.info("======================","delete:"+MessageStore.getInstance().deleteDialogueByMsgid(-peerUid+4));
		}
        finish();
    }

    /**
     * 0 shows the follow action; 1 and 2 both show the unfollow action; other values leave the
     * popup unchanged.
     */
    void updateFollowState(int flw) {
		if(flw==0){
			followIcon.setImageResource(R.drawable.ka_item_foucs);
			followLabel.setText("关注");
		}else if(flw==1){
			followIcon.setImageResource(R.drawable.ka_item_no_foucs);
			followLabel.setText("取消关注");
		}else if(flw==2){
			followIcon.setImageResource(R.drawable.ka_item_no_foucs);
			followLabel.setText("取消关注");
		}
    }

    void showQunInfo() {
    	// The banner appears only when a group is attached to the relation and the user is not a
    	// member; it stays hidden from onCreate otherwise.
    	if (relation != null && relation.getQinfo() != null && relation.getQinfo().getIsMember() == 0) {
    		qunInfoLayout.setVisibility(View.VISIBLE);
    		imageLoader.displayImage(relation.getQinfo().getHead(), qunIcon,
    				DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
    		qunName.setText(relation.getQinfo().getName());
    	}
    }

    /**
     * Asks for rows newer than lastMessageDate; the start index is passed but LOAD_AFTER queries
     * by date, not offset.
     */
    void loadNewMessages() {
    	startLoad(messageAdapter.getCount(), MessageLoadTask.LOAD_AFTER, peerUid);
    }

    /**
     * Hides the card rule dialog and clears its state. When the last sent text matched the rule,
     * it rewrites the tapped card's JSON with isHandled set and saves the new url to the store, so
     * the card cannot be answered again.
     */
    void closeHtml5Dialog() {
    	if (html5Dialog.isShown()) {
    		pendingMsgId = 0;
    		html5Dialog.setVisibility(View.GONE);
    		html5Text.setText("");
    		html5Text.setVisibility(View.GONE);
    		hintText = "";
    		// mark the card that was answered as handled
    		if (pendingPosition > messageList.getHeaderViewsCount() && hintMatched) {
    			// Adapter index is the list position minus header rows, since onItemClick
    			// positions include headers.
    			Dialogue dialogue = messageAdapter.getDialogue(pendingPosition - messageList.getHeaderViewsCount());
    			Html5Card card = new Gson().fromJson(dialogue.url, Html5Card.class);
    			card.isHandled = true;
    			dialogue.url = new Gson().toJson(card);
    			MessageStore.getInstance().updateDialogueUrl(dialogue.getIdinTabel(), dialogue.url);
    			pendingPosition = -1;
    		}
    		hintMatched = false;
    	}
    }

    /**
     * Sends the current input as a sendType message. Order matters: the secret queue is trimmed
     * before createDialogue, the row is shown before upload starts, and fromType is reset last so
     * later sends are ordinary messages.
     */
    void sendMessage() {
    	SendFeedbackHelper.getInstance(this).onMessageSend();
    	warningLayout.setVisibility(View.GONE);
    	inputPlugin.hidePluginPanel();
    	if (fromType == 2) {
    		// For a secret-entry chat, drops this conversation's queue entry. The shared queue 9
    		// is deleted when nothing unread remains; otherwise fromType falls back to 0 and the
    		// message is tagged as an ordinary one below.
    		SecretMessageQueue.deleteSecretMessageQueue(mesgrpKey, 9);
    		if (SecretMessageQueue.getUnReadTotal(9) <= 0) {
    			MessageQueue.deleteMessageQueue(9);
    		} else {
    			fromType = 0;
    		}
    		// Tells other screens that the message queue changed.
    		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
    				.sendBroadcast(new Intent("com.solralix.tiger.action.message.queue"));
    	}
    	Dialogue dialogue = createDialogue(sendType, inputEdit.getText().toString());
    	if (fromType != 2) {
    		dialogue.from = fromType;
    	}
    	inputEdit.setText("");
    	// Advances the LOAD_AFTER cutoff past this local row so the next incoming refresh does not
    	// fetch it again.
    	lastMessageDate = dialogue.date;
    	messageAdapter.addDialogue(dialogue);
    	messageList.setSelection(messageList.getCount());
    	DialogueUploader.start2(dialogue);
    	if (fromType == 3) {
    		// Each of entry types 3, 1 and 4 reports its own relationship code for this peer after
    		// the first message; other types report nothing.
    		EncounterRelationship.updateShip(peerUid, 16);
    	} else if (fromType == 1) {
    		EncounterRelationship.updateShip(peerUid, 12);
    	} else if (fromType == 4) {
    		EncounterRelationship.updateShip(peerUid, 17);
    	}
    	fromType = 0;
    }

    /**
     * Shows the warning bar the first time the input gains focus after an empty first load, and
     * closes the plugin panel so the bar is visible.
     */
    @Override
    public void editRequestFocus() {
        if ( warningShown) {
        	warningLayout.setVisibility(View.VISIBLE);
            this.inputPlugin.hidePluginPanel();
            warningShown = false;
        }
    }

    /**
     * Stores the kind before the self-chat check, so a blocked attempt still leaves sendType
     * changed.
     */
    private void setSendType(int sendType) {
        this.sendType = sendType;
        if (this.peerUid == muid) {
            AppUtils.showToast(SolraLixTigerApp.getInstance(), "不能给自己发私信！", Toast.LENGTH_SHORT);
            return;
        }
        showMediaChooser();
    }
    
    /**
     * Replaces loadTask with a new task on the shared pool; onRefresh checks this reference to
     * avoid overlapping older-page loads.
     */
    final void startLoad(int start, int mode, long uid) {
        loadTask = new MessageLoadTask(start, mode, uid);
        AsyncTaskExecutor.executeOnPool(loadTask, new Long[0]);
    }
    
    final void showMediaChooser() {
    	
        // Runs the send listener under LoginGate with request code 16, so sending can require a
        // login first.
        LoginGate.openLoginOrRun(this, new ZiPaiMessageSendClickListener(this), 16);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The adapter gets every result first, whatever the request code.
		if (messageAdapter != null) messageAdapter.onPluginResult(requestCode,data);
		if(requestCode  == 2001){
			if(resultCode == RESULT_OK){
				getApplicationContext();
				// The selection is read and then cleared so the same photos are not offered again
				// next time.
				List<UploadFile> photos = UploadManager.getInstance().getSelected();
				getApplicationContext();
				UploadManager.getInstance().clearSelection();
				
				if (!photos.isEmpty() ) {
					// Each selected photo becomes pendingPhoto with photo sendType before the send
					// path runs.
					for ( UploadFile photo  : photos ) {
						pendingPhoto = photo;
						sendType = 1;
						showMediaChooser();
					}
				}
				else
				{
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		}else if (requestCode == 2003) {
			// Camera capture hands the file to SelectedImageUtils with this activity as the scan
			// listener, which leads to onScanCompleted.
			SelectedImageUtils.observePhotoFile(this, inputPlugin.getPluginPanel().getCameraFile(), resultCode, this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//赠送礼物
		case R.id.right:
			Intent intent = new Intent(this, GiftShowActivity.class);
			intent.putExtra("Guid", peerUid);
			intent.putExtra("name", peerName);
			startActivity(intent);
			break;


		//邀请进群
		case R.id.btnInvite:
			dismissInvitePopup();
			Intent inviteIntent = new Intent(this,MyQunsActivity.class);
			inviteIntent.putExtra("fromPage", 1);
			inviteIntent.putExtra("touid",peerUid);
			startActivity(inviteIntent);
			break;

		//查看帖子，
		case R.id.btnPage:
			dismissInvitePopup();
			TheGodMainActivity.launch(this, peerUid);
			break;

		//关注 取消关注
		case R.id.btnFoucs:
			dismissInvitePopup();

			// Builds a confirmation such as "<title>,您确定要关注TA吗?"; the verb follows the current
			// follow flag from relation.
			StringBuilder textInfo = new StringBuilder(titleBar.getTitleText().getText().toString());
			textInfo.append(",您确定要");

			if(relation.getFlw()==0)
				textInfo.append("关注");
			else
				textInfo.append("取消关注");
			
			textInfo.append("TA吗").append("?");
			
			new ConfirmClearDialog(this, "提示", textInfo.toString(), 
					new ZiPaiMessageLoadCallback(this)
			).show();
			break;
			
		case R.id.chat_quninfo_title:
			//群聊
           if(relation!=null && relation.getQinfo()!=null){
        	   if(relation.getQinfo().getIsMember() == 1){
        		   ChatActivity.start(this, relation.getQinfo());
        	   }else{
        		   if(relation!=null){
        			   ActivityHaremHome.launch(this, relation.getQinfo().getQid(), relation.getQinfo().getName());
        		   }else{
        			   AppUtils.showToast(SolraLixTigerApp.getInstance(), "群信息获取失败！", Toast.LENGTH_SHORT);
        		   }
        	   }
           }
        	break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start time is reused as the date of any card row inserted for entry types 3 and 4.
		startTime = System.currentTimeMillis();
		imageLoader = ImageLoader.getInstance();
		myInfo = SolraLixTigerApp.getInstance().adminInfo;
		myInfo.setFace(myInfo.getFace());

		Intent launchIntent = getIntent();
		if (launchIntent != null) {
			peerUid = launchIntent.getLongExtra("uid", 0);
			peerName = launchIntent.getStringExtra("name");
			fromType = launchIntent.getIntExtra("from",0);
			lableIcon = launchIntent.getStringExtra("lableIcon");
			mesgrp = launchIntent.getStringExtra("mesgrp");
			peerUser = new GodUser(peerUid,peerName,"");
		}
		
		// The init task runs on its own thread and is started before the layout is set.
		new Thread(initRunnable).start();
		setContentView(R.layout.new_activity_primessage_layout);
		
		invitePopupView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_invite_popupwindow, null);
		// -2 is WRAP_CONTENT for both dimensions; focusable so outside touches dismiss it together
		// with the background drawable below.
		invitePopup = new PopupWindow(invitePopupView, -2, -2, true);
		invitePopup.setOutsideTouchable(true);
		invitePopup.setBackgroundDrawable(new BitmapDrawable());
		
		//邀请
		inviteButton = (LinearLayout) invitePopupView.findViewById(R.id.btnInvite);
		inviteButton.setOnClickListener(this);
		//查看帖子
		pageButton = (LinearLayout) invitePopupView.findViewById(R.id.btnPage);
		pageButton.setOnClickListener(this);
		
		//关注 取消关注
		followButton = (LinearLayout) invitePopupView.findViewById(R.id.btnFoucs);
		followIcon = (ImageView) invitePopupView.findViewById(R.id.iconFoucs);
		followLabel = (TextView) invitePopupView.findViewById(R.id.lableFoucs);
		followButton.setOnClickListener(this);

		html5Dialog = (LinearLayout) findViewById(R.id.html5_content_dialog);
		html5Dialog.setVisibility(View.GONE);
		html5Content = (EmoticonsHintTextView) findViewById(R.id.html5_content);
		html5Text = (EmoticonsTextView) findViewById(R.id.html5_content_text);
		html5Nick = (TextView) findViewById(R.id.html5_nick_lable);

		chatLayout = (ChatLayout)findViewById(R.id.private_message_chat_layout);
		chatLayout.setOnSizeChangedListener(new ZiPaiMessageSizeChangeListener(this));
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getRightText().setText("更多");
		titleBar.getRightText().setOnClickListener(new ZiPaiMessagePopupToggleListener(this));

		refreshList = (PullToRefreshListView)findViewById(R.id.pullistview);
		messageList = refreshList.getRefreshableView();
		qunInfoLayout = (RelativeLayout)findViewById(R.id.chat_quninfo_title);
		qunIcon = (ImageView)findViewById(R.id.qunIconIv);
		qunName = (TextView)findViewById(R.id.qunInfoTv);
		qunInfoLayout.setVisibility(View.GONE);
		warningLayout = (RelativeLayout)findViewById(R.id.primsgwaringlayout);
		titleBar.getBackLayout().setOnClickListener(new ZiPaiMessageClickListener(this));
		refreshList.setOnRefreshListener(this);
		messageList.setOnItemClickListener(this);
		qunInfoLayout.setOnClickListener(this);
		titleBar.getTitleText().setText(peerName!=null?peerName:" ");
		pluginHelper = new DefaultPluginStateListener(this);
       
		// The adapter needs the current uid to tell own rows from the peer's.
		messageAdapter = new DialogueAdapter(this, muid,messageList, pluginHelper);
		messageList.setAdapter(messageAdapter);
		
		// Refresh broadcasts are handled by ZiPaiMessageReceiver; the registration is undone in
		// onDestroy.
		IntentFilter filter =  new IntentFilter();
        filter.addAction("com.beibei.reciver.refresh_receive_primsg");
        filter.addAction("com.beibei.reciver.refresh_page_receive_primsg");
        filter.addAction("com.beibei.reciver.refresh_send_primsg");
        filter.addAction("com.obvinor.pris.updatestat");
        filter.addAction("com.obvinor.pris.refresh");
        filter.addAction("com.solralix.tiger.action.back.activity");
        filter.addAction("com.solralix.tiger.recives.refreshAdapter");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
		
		
		// Marks the peer for the input bar before it is built, since ChatInputBar receives
		// peerUser in its constructor.
		peerUser.from = 1;
		peerUser.info = peerUid;
		inputPlugin = new ChatInputBar(this,2,peerUser,messageList,this);
		inputPlugin.setPanelListener(new ZiPaiMessageTranscriptListener(this));
		
		inputEdit = inputPlugin.getEditText();
		voicePlugin = new VoiceRecordTouchListener(this, inputPlugin.getRecordButton(),inputPlugin.getRecordLayout(),this);
		if ( fromType == 1 ) {
			new TinderPairRequest(this, peerUid, new ZiPaiMessageCardCallback(this));
		}
		
		//卡牌消息
		if(fromType == 3){
			Intent chatIntent = getIntent();
			SecretCard card = chatIntent.getParcelableExtra("secret");
			if(card!=null){
				Dialogue dialogue = createDialogue(sendType, inputEdit.getText().toString());
				dialogue.type = 48;
				dialogue.content = new Gson().toJson(card);
				dialogue.date = startTime;
				dialogue.msgid = -peerUid+3;
				MessageStore.getInstance().insertDialogue(dialogue);
				messageAdapter.addDialogue(dialogue);
				messageList.setSelection(messageList.getCount());
			}
		}
		
        
		//接受到标签信息
		if(fromType == 4){
			Dialogue dialogue = createDialogue(sendType, inputEdit.getText().toString());
			dialogue.type = 46;
			dialogue.content = lableIcon;
			dialogue.date = startTime;
			dialogue.msgid = -peerUid+4;
			MessageStore.getInstance().insertDialogue(dialogue);
			messageAdapter.addDialogue(dialogue);
			messageList.setSelection(messageList.getCount());
		}
		
		// Mode 1 is LOAD_FIRST: the first page from index 0 replaces the adapter contents.
		startLoad(0, 1,peerUid);

	}
	
	@Override
	protected void onDestroy() {
		// Also marks the group read here, so leaving by any route clears unread state.
		MessageStore.getInstance().markGroupRead(mesgrp);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		if ( loadTask != null )
			loadTask.cancel(true);
		
		DialogueAdapter.noop();
		super.onDestroy();
	}

	/**
	 * Opens the rule dialog for a type 87 card whose url holds JSON, when the card is unhandled
	 * and its end time has not passed. The sender of a card only gets a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Dialogue d = (Dialogue)parent.getAdapter().getItem(position);
		pendingPosition = position;
		if (d != null && d.type == 87 && ApiClient.isJsonOrArray(d.url)) {
			Html5Card msg = new Gson().fromJson(d.url, Html5Card.class);
			
				if ( msg != null && !msg.isHandled && (msg.end >= System.currentTimeMillis())) {
					if ( d.uid == muid) 
						Toast.makeText(this, "亲！您不能参与哦！！", Toast.LENGTH_SHORT).show();
					else {
						// Always-scroll keeps the newest rows in view while the dialog takes space
						// at the bottom.
						messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						hintText = msg.content;
						pendingMsgId = d.msgid;
						html5Nick.setText(msg.nick + "设定的领取规则");
						html5Dialog.setVisibility(View.VISIBLE);
						html5Content.setText(msg.content);
					}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through exitChat, so entry-specific cleanup and navigation
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitChat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Clears the push target set in onResume.
		PushScheme.updateFid(0);
		// Saves the unsent draft for this peer; onResume restores it.
		TempEditText.updateEditText(2, peerUid, inputEdit.getText().toString());
		AudioPlayerRegistry.getInstance().getDefaultPlayer().stop();
		inputPlugin.hidePanels();
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts an older-page load only when no load is running; the current row count is the
		// offset.
		if ( (loadTask == null )|| (loadTask.getStatus() != AsyncTask.Status.RUNNING) ) 
			startLoad(messageAdapter.getCount(),MessageLoadTask.LOAD_BEFORE,peerUid);
	}

	@Override
	protected void onResume() {
		// Relation is reset on each resume and refilled by the RelationLoadTask callback, so
		// follow and group state reflect the server after returning here.
		relation = new RelationEntity();
		relationTask = new RelationLoadTask(new ZiPaiMessageRelationCallback(this),muid, peerUid);
		AsyncTaskExecutor.executeOnPool(relationTask, new Void[0]);
		// Registers this peer as the current push target while the screen is in front.
		PushScheme.updateFid(peerUid);
		inputEdit.setText(TempEditText.tempText(2, peerUid));
		super.onResume();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The scan callback arrives off the UI thread, so the image task is posted to it.
		this.runOnUiThread(new ZiPaiMessageImageTask(this, uri));
	}

	@Override
	protected void onStop() {
		super.onStop();
		AudioPlayerRegistry.getInstance().getDefaultPlayer().stop();
		// Stops playback and any voice recording in progress when the screen is no longer visible.
		voicePlugin.stopRecording();
	}

	@Override
	public void sendHintText(String text) {
		if (text.length() < 0 || text.length() > hintText.length())
			return;
		
		String sub1 = hintText.substring(0,text.length());
		Logger.info("Hint", "left="+sub1);
		if (sub1.equals(text)) {
			String sub2 = hintText.substring(text.length(),hintText.length());
			Logger.info("Hint", "right="+sub2);
			html5Content.setText(sub2);
			html5Text.setVisibility(View.VISIBLE);
			html5Text.setText(sub1);
		}else{
			html5Text.setVisibility(View.GONE);
			html5Content.setText(hintText);
		}
	}

	@Override
	public void sendText() {
		setSendType(0);
	}

	@Override
	public void sendVoice() {
		setSendType(2);
	}

	@Override
	public void textChanged() {
		if (warningLayout.isShown()) warningLayout.setVisibility(View.GONE);
	}
	
	   /**
	    * Reads one batch of this conversation from MessageStore in the background. LOAD_AFTER and
	    * LOAD_AFTER_REFRESH fetch rows newer than lastMessageDate; other modes fetch a page from
	    * startIndex. onPostExecute applies the batch according to its mode.
	    */
	   private final class MessageLoadTask extends AsyncTask<Long, Void, MArrayList<Dialogue>> {
        
	        private int startIndex = 0;
	        private long peerUid;
	        
	        //加载到最后
			public static final int LOAD_AFTER = 3;
			public static final int LOAD_AFTER_REFRESH = 4;

	        //从最旧继续后拉
			public static final int LOAD_BEFORE = 2;
			//第一次
			public static final int LOAD_FIRST = 1;
			private int loadMode;
			
			private int previousCount = 0;
			
	        private MessageLoadTask(int start, int mode, long uid) {
	            this.startIndex = start;
				this.loadMode = mode;
	            this.peerUid = uid;
				
	        }

			@Override
			protected final MArrayList<Dialogue> doInBackground(Long... params) {
				// A missing local profile is replaced by an empty User carrying only the peer uid,
				// so the query still runs.
				User peerUserprofile = MessageStore.getInstance().getUserById(peerUid);
				if(peerUserprofile == null){
					peerUserprofile = new User();
				}
				peerUserprofile.uid = peerUid;
				String mesgrpKey = muid < peerUid?muid+","+peerUid:peerUid+","+muid;
				ZiPaiMessageActivity.this.mesgrpKey = mesgrpKey;
				if(loadMode == LOAD_AFTER||loadMode == LOAD_AFTER_REFRESH)
					return MessageStore.getInstance().getDialoguesByGrpAfter(peerUserprofile, mesgrpKey, lastMessageDate);
				else
					return MessageStore.getInstance().getDialoguesByGrp(peerUserprofile, mesgrpKey, startIndex);
			}
			
	        @Override
	        protected final void onPostExecute(MArrayList<Dialogue> result) {
	        	refreshList.onRefreshComplete();
				if (result != null) {
					// An empty first page opens the picture panel and arms the one-time warning;
					// any other result hides both.
					if(result.size() == 0&&startIndex == 0){
                        warningShown = true;
                        inputPlugin.togglePicPanel();
                        inputPlugin.showPluginPanel();
					}else{
						warningShown = false;
						warningLayout.setVisibility(View.GONE);
                        inputPlugin.hidePluginPanel();
					}
					if (loadMode == LOAD_FIRST) {
						if(result.size()>0)	lastMessageDate = result.get(result.size()-1).date;
	                    messageAdapter.setDialogues(result);
	                    messageList.setSelection(messageAdapter.getCount());
	                }
					else if(loadMode == LOAD_AFTER){
						if(result.size()>0 ){
							// Detects whether the user was at the bottom before appending, by
							// comparing the last visible row without headers against the count
							// with or without footers.
							int lastPosition = messageList.getLastVisiblePosition() - messageList.getHeaderViewsCount();
							int count = messageAdapter.getCount() - messageList.getFooterViewsCount();
							boolean scroll2Last = lastPosition == messageAdapter.getCount() || lastPosition == count;
							lastMessageDate = result.get(result.size()-1).date;
		                    messageAdapter.appendDialogues(result);
							 if (scroll2Last) {
				                    messageList.setSelection(messageAdapter.getCount());
				                }
							 // Marks the group read using the key stored on the first new row.
							 MessageStore.getInstance().markGroupRead(result.get(0).mesgrp);
						}
					}
	                else if (loadMode == LOAD_BEFORE) {
	                	if(result.size()>0){
	                		// Max keeps the newest-date cutoff from moving back when an older page
	                		// arrives.
	                		lastMessageDate = Math.max(lastMessageDate, result.get(result.size()-1).date);
		                    messageAdapter.prependDialogues(result);
		                    // Keeps the previous top row in place. With 20 rows before and 15
		                    // prepended, the count is 35 and selection 35 - 20 = 15 is the first
		                    // old row.
		                    messageList.setSelection(messageAdapter.getCount() - previousCount);
	                	}
	               } 
				}
	        }
	        
	        @Override
	        protected final void onPreExecute() {
	            // Row count is captured before the load so LOAD_BEFORE can restore the scroll
	            // position.
	            this.previousCount = messageAdapter.getCount();
	        }
	    }
	    

	
	/**
	 * Sends a follow (type 1) or unfollow (type 0) request for the peer, chosen by the current
	 * flag. A loading popup is shown from pre to post execute. Any attached poll message in the
	 * response is parsed on the way.
	 */
	final class FollowTask extends AsyncTask{

		@Override
		protected final Object doInBackground(Object... arg0) {
			HashMap<String, String>	paramsMap = new HashMap<String, String>();
			final String URL = ApiUrls.FOLLOW;
			paramsMap.put("uid", String.valueOf(muid));
			paramsMap.put("token", SolraLixTigerApp.getInstance().getToken()+"");
			paramsMap.put("touid", peerUid+"");
			if(relation.getFlw()==0)
				paramsMap.put("type", "1");
			else
				paramsMap.put("type", "0");
			// The response is handed to PollMessage before being turned into an XResult; a null
			// response yields the result returned by parseXResult for null.
			JSONObject json = ApiClient2.loadJsonCached(ApiClient2.appendParams(paramsMap, URL), true, true);
	    	if(json!=null){
	    		BeibeiBase base = PollMessage.getPollMessage(json.toString());
	    		if(base!=null && base.attachment!=null){
		    		PollMessage pms = (PollMessage) base.attachment;
		    		PollMessage.parse(pms);
	    		}
	    	}
			return JsonResponseParser.parseXResult(json);
		}

		@Override
		protected final void onPostExecute(Object result) {
			XResult xResult = (XResult) result;
			
			if(loadingDialog!=null)loadingDialog.dismiss();
			
			if(xResult!=null){
				// On status 200 the flag flips: 0 becomes 1, and 1 or 2 becomes 0. The popup is
				// then redrawn from it.
				if(xResult.status == 200){
					if(relation.getFlw()==0)
						relation.setFlw(1);
					else
						relation.setFlw(0);
					updateFollowState(relation.getFlw());
					
				}else{
					AppUtils.showToast(ZiPaiMessageActivity.this, xResult.message, Toast.LENGTH_SHORT);
				}
			}else{
				// A null result shows the generic load failure string instead of a server message.
				AppUtils.showToastRes(ZiPaiMessageActivity.this, R.string.loadfail);
			}
		}

		@Override
		protected final void onPreExecute() {
			loadingDialog = DialogUtils.createMessagePopup(ZiPaiMessageActivity.this, "关注中...");
			loadingDialog.show();
		}
		
	}
}

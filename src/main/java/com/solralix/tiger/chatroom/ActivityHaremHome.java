/*
 * The harem home screen. Its static launchers differ only in their extras. launchHome sets isHome,
 * launchWithFlag sets flag 1, and launchForResult starts the screen for a result. onCreate reads
 * these extras and builds the member list as type 3. It also wires ChatOperation and
 * QuitGroupRequest to listener classes that receive this activity, and those classes share its
 * package-visible fields. Each onResume asks GET_QUN_INFO for the group with uid and qid and hands
 * the reply to HaremHomeGroupInfoHandler. onClick ignores every click until groupInfo has been
 * set.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.LoginGate;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.request.ChatOperation;
import com.solralix.tiger.chatroom.request.QuitGroupRequest;
import com.solralix.tiger.entity.HaremTags;
import com.solralix.widget.MyGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 后宫界面：成员展示
 */
public class ActivityHaremHome extends ActivityHarem implements
		View.OnClickListener {
	private String qname = "贝贝";

	boolean hasTags = false;

	private int flag;

	private LinearLayout setButton;
	private LinearLayout chatButton;
	LinearLayout bottomBar;
	Button joinButton;
	List<HaremTags.Tag> tags;

	private RelativeLayout levelLayout;
	TextView levelView;
	private RelativeLayout kaLayout;
	MyGridView kaGrid;
	ChatOperation requestHandler;
	boolean isHome;
	boolean isMember;
	boolean isManager;
	boolean actionConfirmed;
	final UnreadCounter unreadCounter = new UnreadCounter();

	/** 把标签拼成 "#名称#" 形式的文本，并记录为已选中的标签 */
	static String joinTags(ActivityHaremHome home, List<HaremTags.Tag> list) {
		home.tags = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (HaremTags.Tag tag : list) {
			builder.append("#" + tag.getName() + "#,");
			tag.setSelected(true);
			home.tags.add(tag);
		}
		return builder.indexOf(",") != -1 ? builder.toString().substring(0, builder.toString().lastIndexOf(",")) : "";
	}

	/** 从首页进入后宫 */
	public static void launchHome(Activity context, long qid, String qname) {
		Intent intent = new Intent(context, ActivityHaremHome.class);
		intent.putExtra("qid", qid);
		intent.putExtra("isHome", true);
		intent.putExtra("qname", qname);
		context.startActivity(intent);
	}

	/**
	 * Behaves exactly like launch.
	 */
	public static void start(Activity context, long qid, String qname) {
		launch(context, qid, qname);
	}

	/** Asks to join from the home page's harem entries; the join reports back as launchForResult does. */
	public static void startApplyJoin(Activity context, long qid, String qname) {
		launchForResult(context, qid, qname);
	}

	/** 从其它界面跳转后宫 */
	public static void launch(Activity context, long qid, String qname) {
		// No isHome or flag extra is set, so onCreate reads false and 0.
		Intent intent = new Intent(context, ActivityHaremHome.class);
		intent.putExtra("qid", qid);
		intent.putExtra("qname", qname);
		context.startActivity(intent);
	}

	public static void launchWithFlag(Activity context, long qid, String qname) {
		Intent intent = new Intent(context, ActivityHaremHome.class);
		intent.putExtra("qid", qid);
		intent.putExtra("qname", qname);
		// With flag 1, exitHarem opens MainFragmentActivity before finishing.
		intent.putExtra("flag", 1);
		context.startActivity(intent);
	}

	public static void launchForResult(Activity context, long qid, String qname) {
		Intent intent = new Intent(context, ActivityHaremHome.class);
		intent.putExtra("qid", qid);
		intent.putExtra("qname", qname);
		// The caller receives the outcome in onActivityResult under request code 1013.
		context.startActivityForResult(intent, 1013);
	}

	final boolean isOwner(ChatGroupBean group) {
		// Returns true only when the group's owner uid equals the logged-in muid. group must not
		// be null.
		return group.getHuid() == muid;
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("管理");
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getRightText().setOnClickListener(
				new HaremHomeManageClickListener(this));
		titleBar.getTitleText().setText("后宫");
		titleBar.getBackLayout().setOnClickListener(
				new HaremHomeBackClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if (groupInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.logout:
			// The join button's id is logout. Joining goes through LoginGate with the join
			// listener and code 0.
			LoginGate.openLoginOrRun(ActivityHaremHome.this,
					new HaremHomeJoinClickListener(this), 0);
			break;
		case R.id.harem_chat:
			finish();
			break;
		case R.id.harem_set:
			Intent intent1 = new Intent(this, ActivityHaremSet.class);
			intent1.putExtra("qid", qid);
			// host tells the settings screen whether the current user owns the group.
			intent1.putExtra("host", isOwner(groupInfo));
			startActivity(intent1);
			break;
		case R.id.harem_level_layout:
			Intent intent = new Intent(this, HaremLevelInfoActivity.class);
			intent.putExtra("qid", qid);
			intent.putExtra("head", groupInfo.getHead());
			intent.putExtra("name", groupInfo.getName());
			intent.putExtra("qunnum", groupInfo.getQnum());
			intent.putExtra("level", groupInfo.getLevel());
			startActivity(intent);
			break;
		case R.id.harem_ka_layout:
			Intent intent2=new Intent(this,HaremDaKaActivity.class);
			intent2.putExtra("currentType", 1);
			intent2.putExtra("qid", qid);
			startActivity(intent2);
			break;
		default:
			break;
		}
	};

	@Override
	protected final View createHeaderView() {
		View headerView = LayoutInflater
				.from(this).inflate(
						R.layout.chat_harem_home_header, null);
		
		
		iconImage = (ImageView) headerView.findViewById(R.id.icon);
		nameText = (TextView) headerView.findViewById(R.id.name);
		ownerNameView = (TextView) headerView.findViewById(R.id.qunZhuName);
		joinButton=(Button) headerView.findViewById(R.id.logout);
		joinButton.setVisibility(View.GONE);
		joinButton.setOnClickListener(this);
		noticeText = (TextView) headerView.findViewById(R.id.notice_content);
		memberCountText = (TextView) headerView.findViewById(R.id.numbers);
		levelLayout = (RelativeLayout) headerView
				.findViewById(R.id.harem_level_layout);
		kaLayout = (RelativeLayout) headerView
				.findViewById(R.id.harem_ka_layout);
		kaGrid = (MyGridView) headerView.findViewById(R.id.kaGrid);
		kaGrid.setOnItemClickListener(new HaremHomeDaKaItemClickListener(this));
		levelView = (TextView) headerView
				.findViewById(R.id.harem_level_tv);
		levelLayout.setOnClickListener(this);
		kaLayout.setOnClickListener(this);
		tagsView = (TextView) headerView
				.findViewById(R.id.harem_tags_tv);
		tagsView.setOnClickListener(new HaremHomeNoopClickListener(this));
		tagsLayout=(RelativeLayout) headerView.findViewById(R.id.harem_tags_layout);
		tagsLayout.setOnClickListener(new HaremHomeNoopClickListener2(this));
		return headerView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_harem);

		Intent intent = getIntent();
		// Without an intent, qid stays 0, isHome false and flag 0.
		if (intent != null) {
			qid = intent.getLongExtra("qid", 0);
			qname = intent.getStringExtra("qname");
			isHome = intent.getBooleanExtra("isHome", false);
			flag = intent.getIntExtra("flag", 0);
		}
		// This must come after setContentView and after qid is read, because the controller
		// receives qid here. Type 3 leaves the controller's target id at 0.
		initMembers(3);
		membersList.getRefreshableView()
				.setOnItemClickListener(new HaremHomeItemClickListener(this));
		requestHandler = new ChatOperation(this, new HaremHomeQuitCallback(this));
		membershipRequest = new QuitGroupRequest(new HaremHomeMembershipCallback(this));
		bottomBar = (LinearLayout) findViewById(R.id.bottom);
		chatButton = (LinearLayout) findViewById(R.id.harem_chat);
		chatButton.setOnClickListener(this);
		setButton = (LinearLayout) findViewById(R.id.harem_set);
		setButton.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			String msg = "退出后宫";
			String content = "是否退出后宫:";

			// The owner is asked to dissolve the group and other members to leave it. Both prompts
			// append qname to the message.
			if (isOwner(groupInfo)) {
				msg = "解散后宫";
				content = "是否解散后宫:";
			}
			dialog = new AlertDialog.Builder(this).setTitle(msg).setMessage(content + qname)
					.setPositiveButton("确定", new HaremHomeApplyDialogListener(this))
					.setNegativeButton("取消", new HaremHomeNoopDialogListener(this))
					.create();
			break;
		}
		// Any id other than 1 returns null.
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back always goes through exitHarem, so a screen started with flag 1 reopens the main
		// screen. Other keys fall through to super.
		case KeyEvent.KEYCODE_BACK:
			exitHarem();
			handled = true;
			break;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	final void exitHarem() {
		if (flag == 1) {
			MainFragmentActivity.launch(this);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on every resume, including returns from the settings, level and
		// check-in screens, so the group info is fetched again each time.
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("qid", String.valueOf(qid));
		ApiClient.getWithParams(ApiUrls.GET_QUN_INFO, params,
				new HaremHomeGroupInfoHandler(this));
	}

	boolean isLoading = false;
	boolean isRefreshing = false;
	QuitGroupRequest membershipRequest;
	/**
	 * Built while the activity is constructed, so it holds this instance from the start.
	 */
	Runnable deleteGroupRunnable = new HaremHomeDeleteGroupRunnable(
			this);

}

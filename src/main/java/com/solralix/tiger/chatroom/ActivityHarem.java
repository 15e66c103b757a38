/*
 * An abstract base for the harem member screens. onCreate only prepares the shared ImageLoader and
 * display options. A subclass must call setContentView first and then initMembers(type), because
 * initMembers looks up members_listview in that layout. initMembers calls the initTitleBar and
 * createHeaderView hooks. It adds the header and a progress view above the list, then builds a
 * ChatUserListController from the type, the inherited muid, qid and a target id. bindGroup then
 * copies a ChatGroupBean into the header views that createHeaderView assigned.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.request.ChatUserListController;
import com.solralix.ui.view.TopBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 后宫界面：成员展示
 */
public abstract class ActivityHarem extends RootActivity {
	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;

	protected TextView nameText;
	protected TextView ownerNameView;
	protected TextView noticeText;
	protected TextView memberCountText;
	protected ImageView iconImage;
	private View headerView;
	protected View progressView;

	protected PullToRefreshListView membersList;
	protected ChatUserListController membersAdapter;
	protected TopBar titleBar;
	protected TextView tagsView;
	protected RelativeLayout tagsLayout;

	/**
	 * The controller receives this when initMembers runs, so a subclass must set it before that
	 * call. A value set later does not reach the controller.
	 */
	protected long qid = 0;
	protected ChatGroupBean groupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		imageOptions = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head,
						2);
	}

	protected void initTitleBar() {
		titleBar = new TopBar(this);
	}

	/**
	 * Subclasses build the header here and must assign the view fields (iconImage, nameText,
	 * noticeText...) that bindGroup uses.
	 */
	protected abstract View createHeaderView();
	
	protected final void initMembers(int type) {
		initTitleBar();
		progressView = LayoutInflater.from(this).inflate(R.layout.custom_progressdialog, null);
		membersList = (PullToRefreshListView) findViewById(R.id.members_listview);
		membersList.getRefreshableView().setDivider(getResources().getDrawable(
				R.drawable.bg_v3_line));
		headerView= createHeaderView();
		// A false isSelectable argument keeps the group header from being clicked as a list row.
		// The progress view added next uses the default and sits below the header.
		membersList.getRefreshableView().addHeaderView(
				headerView, null, false);
		membersList.getRefreshableView().addHeaderView(progressView);
		// Only type 2 gets a real target: the group owner's uid, the same huid that isOwner
		// compares with muid. For that type, groupInfo must already be set. Any other type passes
		// 0.
		long toId = 0;
		if (type == 2) {
			toId = groupInfo.getHuid();
		}
		membersAdapter = new ChatUserListController(this,
				membersList, type, muid, toId, qid);
		membersAdapter.setHeaderView(progressView);
	}

	protected final void bindGroup(ChatGroupBean group) {
		imageLoader.displayImage(group.getHead(), iconImage, imageOptions);
		nameText.setText(group.getName());
		noticeText.setText(group.getNotice());
		if (group != null) {
			// ownerNameView is optional, so a subclass header that does not assign it only loses
			// the group number line.
			if (ownerNameView != null) {
				ownerNameView.setText("宫号:" + group.getQnum());
			}
		}
	}
}

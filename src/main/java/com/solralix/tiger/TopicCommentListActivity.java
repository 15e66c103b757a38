/*
 * Shows one topic with its comment list and routes replies, edits and shares from it. onCreate
 * reads the topic id and related extras and registers a local receiver for the register and
 * login-end broadcasts. It then hands the pull-to-refresh list to a TopicDetailController, which
 * holds the loaded topic and details. Item taps and the comment button pass through LoginGate
 * before any editing starts, and editor results come back to onActivityResult, where the request
 * code selects how the controller's data is patched. On destroy the receiver is removed and the
 * current topic and details are written as JSON to private files keyed by the topic id.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.conch.ShareBeikeActivity;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.task.TopicDetailController;
import com.solralix.tiger.utils.Toaster;
import com.solralix.ui.view.TopBar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class TopicCommentListActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Static, so it is shared by every instance; onCreate copies it into isAdmin, so a later
	 * change only affects activities created after it.
	 */
	public static boolean isBeiwoOwner = false;
 
	private TopBar titleBar;

	TopicDetailController topicAdapter;
	
	private PullToRefreshListView pullListView;
	long topicId = -1,parentId;
	long currentUserId;
	/**
	 * Created at field initialization, so it exists before onCreate registers it; onDestroy
	 * unregisters this same instance.
	 */
	private BroadcastReceiver loginReceiver = new TopicCommentFinishReceiver(this);
	private long topicDetailId;
	/**
	 * onItemClick sets replyPosition as an index into the controller's detail list, and an edit
	 * result with request code 2 replaces the entry at that index.
	 */
	int position,replyPosition;
	private Button commentButton,shareButton;
	boolean isAdmin,isHeadlines;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_comment_list_layout);


		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.solralix.tiger.receive.register");
		filter.addAction("com.solralix.tiger.receive.loginend");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(loginReceiver, filter);

		currentUserId = SolraLixTigerApp.getInstance().getMuid();
		// Missing extras fall back to tid 0, pid 0, position -1 and tdid -1; start() supplies only
		// tid.
		topicId = getIntent().getLongExtra("tid", 0);
		parentId = getIntent().getLongExtra("pid", 0);
		position = getIntent().getIntExtra("position", -1);
		topicDetailId = getIntent().getLongExtra("tdid", -1);
		isHeadlines = getIntent().getBooleanExtra("headlines", false);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("话题详情");
		
		titleBar.getRightText().setVisibility(View.VISIBLE);

		titleBar.getRightText().setText("更多");
		titleBar.getRightText().setOnClickListener(new TopicCommentReplyClickListener(this));
	
		commentButton = (Button)findViewById(R.id.comment_btn);
		commentButton.setOnClickListener(this);
		shareButton = (Button)findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);

		pullListView = (PullToRefreshListView) findViewById(R.id.pullistview);
		pullListView.getRefreshableView().setOnItemClickListener(this);
		pullListView.getRefreshableView().setDivider(this.getResources().getDrawable(R.color.topic_line));

		// Built after the list view is found and its click listener is set, because the controller
		// is given that list and the topic and detail ids read above.
		topicAdapter = new TopicDetailController(this, pullListView,
				topicId, topicDetailId, isHeadlines, new TopicCommentDeleteCallback(this));
		
		if (isBeiwoOwner) {
			isAdmin = true;
		}else{
			isAdmin = false;
		}
		
	}

	
	/**
	 * The reply runs only after LoginGate passes; the listener carries the ids, the action code
	 * and the existing text.
	 */
	final void reply(long tid, long tdid, int what, String contetn){
		LoginGate.openLoginOrRun(this,
				new TopicDialogClickListener(this, tid, tdid, what, contetn),0);
	}

	// the edit type doubles as the request code
	void openEditor(long pid, long parentDetailId, long id, String content, int type, boolean reply){
		Intent intent = new Intent(this, EditTopicDetailActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("parentid", parentDetailId);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("reply", reply);
		startActivityForResult(intent, type);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TopicDetail detail = (TopicDetail) parent.getAdapter().getItem(position);
		if (detail != null) {
			// The clicked position counts the list's header rows, so they are subtracted; e.g.
			// with one header, tapping position 3 stores index 2.
			replyPosition = position - pullListView.getRefreshableView().getHeaderViewsCount();
			// A non-admin tapping someone else's comment gets code 4 with the topic id; the user's
			// own comment, or any comment for an admin, gets code 3 with the detail id in both
			// slots.
			if (detail.getUid() != currentUserId && !isAdmin) {
				reply(topicId, detail.getTdid(), 4, detail.getContent());
			}else {
				reply(detail.getTdid(), detail.getTdid(), 3, detail.getContent());
			}
		}
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(loginReceiver);

		// Details are saved only when the list is non-empty, to a private file named "topiclist"
		// plus the topic id that replaces earlier contents; a write failure is printed and
		// otherwise ignored.
		List<TopicDetail> details = topicAdapter.getDetails();
		String fileName = "topiclist"+topicId;
		if (details != null && !details.isEmpty()) {

			// The Type from TopicDetailListType gives Gson the element type of the list for
			// serialization.
			Type type = new TopicDetailListType(this).getType();
			String objString = new Gson().toJson(details, type);
			byte[] buff = objString.getBytes();
			FileOutputStream outputStream = null;
			try {
				outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
				outputStream.write(buff);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
				

			// The topic is saved separately, under "topic" plus the topic id, and only when the
			// controller has one loaded.
			Topic topic = topicAdapter.getTopic();
			fileName = "topic" + topicId;
			if (topic != null) {
				String objString = new Gson().toJson(topic,Topic.class);
				byte[] buff = objString.getBytes();
				FileOutputStream outputStream = null;
				try {
					outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
					outputStream.write(buff);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

			}


	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			LoginGate.openLoginOrRun(this, new TopicCommentRefreshClickListener(this) ,0);
			break;
		case R.id.share_btn:
			
			// Sharing goes ahead only when the network toast helper returns false; missing topic
			// data becomes empty strings, and the picture sent is the small url of the first
			// picture.
			if( !Toaster.getInstance(TopicCommentListActivity.this).showNetWorkIsDisconnectToast()){
				Topic topic = (topicAdapter == null ? null : topicAdapter.getTopic());
				Intent intent = new Intent(TopicCommentListActivity.this,ShareBeikeActivity.class);
				intent.putExtra("tid", topicId);
				intent.putExtra("title", topic == null ? "" : topic.getTitle());
				intent.putExtra("pic", (topic == null || topic.getPic() == null || topic.getPic().size() == 0)?"":topic.getPic().get(0).getSmall());
				intent.putExtra("topic_content", topic == null ? "" : topic.getDescription());
				startActivity(intent);
			}
			break;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a null intent leaves the list unchanged, and unknown request codes
		// reach the empty default branch.
		if(resultCode == RESULT_OK && data != null){
			TopicDetail topicDetail = null;
			Topic topic = null;
			switch (requestCode) {
			case 1:
				topicDetail= (TopicDetail) data.getSerializableExtra("topicdetail");

				// The new detail is appended and shown at once, and then the controller loads from
				// that detail's tdid.
				topicAdapter.getDetails().add(topicDetail);
				topicAdapter.getAdapter().notifyDataSetChanged();
				topicAdapter.loadFromTdid(topicDetail.getTdid());
				break;

			case 2:
				topicDetail= (TopicDetail) data.getSerializableExtra("topicdetail");
				// Uses replyPosition from the last item tap to find which entry the editor
				// changed.
				topicAdapter.getDetails().set(replyPosition, topicDetail);
				topicAdapter.getAdapter().notifyDataSetChanged();
				break;
				
			case 3:
				topic = (Topic) data.getSerializableExtra("topic");
				// The controller's topic and the header view are both updated so that they show
				// the same topic.
				topicAdapter.setTopic(topic);
				topicAdapter.getHeaderView().updateHeader(topic);
				break;

			default:
				
				break;
			}
		}
	}


	public static void start(Activity context, long tid){
		Intent intent = new Intent(context,TopicCommentListActivity.class);
		intent.putExtra("tid", tid);
		context.startActivity(intent);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentUserId = SolraLixTigerApp.getInstance().getMuid();

		// Keys and defaults mirror onSaveInstanceState and the intent defaults read in onCreate.
		topicId = savedInstanceState.getLong("tid", 0);
		parentId = savedInstanceState.getLong("pid", 0);
		position = savedInstanceState.getInt("position", -1);
		topicDetailId = savedInstanceState.getLong("tdid", (long) -1.0);
		isHeadlines = savedInstanceState.getBoolean("headlines",false);
		
	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("tid", topicId);
		outState.putLong("pid", parentId);
		outState.putInt("position", position);
		outState.putLong("tdid", topicDetailId);
		outState.putBoolean("headlines", isHeadlines);
	}

}

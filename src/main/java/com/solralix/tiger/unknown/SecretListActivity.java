/*
 * Lists the anonymous conversation queues of one group type, passed in the launching Intent,
 * inside a pull-to-refresh list. Each resume triggers a refresh. The refresh's QueueTask loads the
 * queues off the main thread, moves VIP entries to the top and installs a new SecretQueueAdapter.
 * Tapping a row clears its unread count and opens either SecretChatActivity (group type 5) or a
 * chat started through ChatLauncher. A long press asks for confirmation and then deletes the
 * conversation.
 */
package com.solralix.tiger.unknown;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.ChatLauncher;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class SecretListActivity extends RootActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private ListView listView;
	private TopBar bar;
	private PullToRefreshListView refreshListView;
	SecretQueueAdapter queueAdapter;
	/**
	 * Read from the Intent, defaulting to 5. It selects which queues are loaded and whether rows
	 * open the anonymous chat screen.
	 */
	int groupType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_list);
		groupType=getIntent().getIntExtra("groupType", 5);
		String title=getIntent().getStringExtra("title");
		bar=new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getTitleText().setText(title);
		refreshListView=(PullToRefreshListView) findViewById(R.id.listView);
		refreshListView.setOnRefreshListener(this);
		listView=refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent startIntent = new Intent(this, SecretChatActivity.class);
		SecretMessageQueue queue=(SecretMessageQueue)parent.getAdapter().getItem(position);
		// Unread state is cleared both in storage and in the row object, so the badge disappears
		// without a reload.
		if (queue.getNoReadNum()>0) {
			SecretMessageQueue.updateSecretUnRead(queue.getMsgGroup(), queue.getGroupType(), -1);
			queue.setNoReadNum(0);
			queueAdapter.notifyDataSetChanged();
		}
		if (groupType==5) {
			// The other party is whichever side of the queue is not the current user.
			if (queue.getFromuid()==muid) {
				startIntent.putExtra("secretUid", queue.getTouid());
			}else {
				startIntent.putExtra("secretUid", queue.getFromuid());
			}
			startIntent.putExtra("secretHeadFace", queue.getHeadFace());
			startIntent.putExtra("secretNick", queue.getTitle());
			startIntent.putExtra("group", queue.getMsgGroup());
			startIntent.putExtra("fromSource", 1);
			startActivity(startIntent);
		}else {
			long uid=(queue.getFromuid()==muid)?queue.getTouid():queue.getFromuid();
			ChatLauncher.startChat(this, uid, queue.getTitle(),"",2);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		SecretMessageQueue queue=(SecretMessageQueue) parent.getAdapter().getItem(position);
		// The clicked position counts list header views and the adapter index does not, so headers
		// are subtracted before deleting. Returning true consumes the press so no click follows
		// it.
		deleteDialog(queue, position-listView.getHeaderViewsCount());
		return true;
	}
	
	private void deleteDialog(final SecretMessageQueue queue,final int position){
		DialogUtils.createConfirmDialog(this, "删除提示","您确定要删除与"+queue.getTitle()+"的对话？" , new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SecretMessageQueue.deleteSecretMessageQueue(queue.getMsgGroup(), queue.getGroupType());
				// For group type 5, the group's stored Dialogue records are deleted along with the
				// queue entry.
				if (groupType==5) {
					Dialogue.deleteDialogue(queue.getMsgGroup());
				}
				queueAdapter.deleteItem(position);
			}
		}).show();
	}
	
	private class QueueTask extends AsyncTask<Void, Void, List<SecretMessageQueue>>{

		@Override
		protected List<SecretMessageQueue> doInBackground(Void... params) {
			List<SecretMessageQueue> list = SecretMessageQueue.getSecretMessageQueues(groupType);
			List<SecretMessageQueue> vipList=new ArrayList<SecretMessageQueue>();
			for (int i = 0; i < list.size(); i++) {
				SecretMessageQueue item=list.get(i);
				// Types 14 and 15 count as VIP. After a removal, i-- keeps the index on the
				// element that shifted into slot i, so no entry is skipped.
				if (item.getVipType()==15||item.getVipType()==14) {
					vipList.add(list.remove(i));
					i--;
				}
			}
			// Inserting each entry at index 0 reverses their order: VIP entries A then B end up as
			// B, A, followed by the rest.
			for (SecretMessageQueue item:vipList) {
				list.add(0, item);
			}
			return list;
		}
		@Override
		protected void onPostExecute(List<SecretMessageQueue> result) {
			super.onPostExecute(result);
			// A null or empty result keeps the current adapter; the refresh indicator is closed
			// either way.
			if (null!=result&&!result.isEmpty()) {
				queueAdapter=new SecretQueueAdapter(SecretListActivity.this,result,groupType);
				listView.setAdapter(queueAdapter);
			}
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		AsyncTaskExecutor.executeOnPool(new QueueTask(), new Void[]{});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Puts the list into its refreshing state, which calls onRefresh, so the queues reload
		// each time the screen resumes.
		refreshListView.setRefreshing();
	}
}

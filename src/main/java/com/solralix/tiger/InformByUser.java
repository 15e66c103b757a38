/*
 * Shows the system notifications from one sender, whose uid and display name come in the launching
 * intent. On create it starts two pooled tasks: one marks that sender's system messages read and
 * clears its unread count, and one reads page 0 of its messages from the local MessageStore into
 * `informs`. The adapter reads `informs` directly and gives each row an avatar and an optional
 * action button chosen by the inform's type, with click listeners built from the row's inform.
 * Pull-to-refresh reloads page 0 unless a load is still running. Plugin games go through
 * pluginLoader for state and pluginRunner for launch and activity results.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.common.callback.NetworkTaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.GiftUtils;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.BasicLoadingView;
import com.obvinor.plugin.DefaultPluginStateListener;
import com.obvinor.plugin.PluginLauncher;
import com.obvinor.plugin.PluginStateListener;
import com.obvinor.remote.entity.GodUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformByUser extends BaseOnlyPullListViewActivity {
	
	private LayoutInflater inflater;
	
	private InformAdapter adapter;
	
	private ImageLoader imageLoader;
	
	private LoadInformTask loadTask;
	
	GiftUtils.ReturnGiftTask giftTask;
	
	private PreloadUserTask preloadTask;
	
	private MArrayList<Inform> informs = new MArrayList<Inform>();
	
	private long uid;
	
	private String name = "";
	
	/**
	 * Converts 50 dp to pixels with the screen density read when the activity object is built; for
	 * example, a density of 2.0 gives 100 px.
	 */
	private int avatarSize = (int) (50 * ScreenSize.density);
	
	/**
	 * Assigned only in startPlugin when the plugin state is 100; onActivityResult forwards results
	 * only once it is non-null.
	 */
	PluginLauncher pluginRunner;
	
	PluginStateListener pluginLoader;
	
	NetworkTaskCallback eventListener = new GiftReturnCallback(this);
	
	/**
	 * Opens the game through its plugin when the plugin is enabled for this type.
	 * Returns false when no plugin is used.
	 */
	static boolean startPlugin(InformByUser activity, int type, long godUid, String godName) {
		// Starts true, so every path with an enabled plugin returns true, even an unlisted state
		// that shows nothing; only a missing plugin record or usePlugin other than 1 returns
		// false.
		boolean handled = true;
		PluginInfo info = LocalDbManager.getInstance().loadPlugin(type);
		if (info != null && info.usePlugin == 1) {
			// States 0 and 50 are passed back to showState unchanged; only 100 binds the plugin,
			// using a GodUser built from the given uid and name.
			switch (activity.pluginLoader.checkState(info)) {
			case 0:
				activity.pluginLoader.showState(0, info);
				break;
			case 50:
				activity.pluginLoader.showState(50, info);
				break;
			case 100:
				activity.pluginRunner = new PluginLauncher(activity, new GodUser(godUid, godName, ""));
				activity.pluginRunner.bindPlugin(info.appaction);
				break;
			default:
				break;
			}
		} else {
			handled = false;
		}
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(pluginRunner != null){
			// handleResult is static, so the null check is the only thing limiting it to
			// activities where a plugin was bound.
			PluginLauncher.handleResult(requestCode, data);
		}
	}
	
	BeikeDialog conch;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, which replaces the "" default
			// before setTitleText; uid falls back to 0.
			name = intent.getStringExtra("name");
			uid = intent.getLongExtra("uid", 0);
			// Runs alongside the list load; its result is dropped because the task defines no
			// onPostExecute.
			preloadTask = new PreloadUserTask(uid);
			AsyncTaskExecutor.executeOnPool(preloadTask, new Void[0]);
		}
		
		// Must be set before any row click can reach startPlugin, which dereferences it without a
		// check.
		pluginLoader = new DefaultPluginStateListener(this);
		
		inflater = getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
		
		showLeftButton();
		setRightButtonVisible(false);
		setTitleText(name);
		removeDivider();
		setDividerHeightDp(20);
		// The adapter is set before the load task starts because onPreExecute reads
		// adapter.getCount().
		adapter = new InformAdapter();
		listView.setAdapter(adapter);
		loadTask = new LoadInformTask();
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}
	
	private final class PreloadUserTask extends AsyncTask<Void, Void, Object> {

		private long uid;
		
		private PreloadUserTask(long mid) {
			this.uid = mid;
		}

		@Override
		protected Object doInBackground(Void... params) {
			// Marks the messages read first, then clears the sender's group unread count.
			MessageStore.getInstance().markSysMsgRead(uid);
			return MessageStore.getInstance().clearSysGroupUnread(uid);
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AsyncUtils.cancelTasks(loadTask, giftTask);
	}
	
	private final class LoadInformTask extends AsyncTask<Object, MArrayList<Inform>, MArrayList<Inform>> {
		
		/**
		 * Every task here is created with page 0, so each load replaces the list; onLoadMore does
		 * nothing.
		 */
		int page = 0;
		
		@Override
		protected MArrayList<Inform> doInBackground(Object... params) {
			return MessageStore.getInstance().getSysMsgs(uid, page);
		}
		
		@Override
		protected void onPreExecute() {
			// The spinner shows only for a first-page load into an empty list, so a refresh over
			// existing rows does not cover them.
			if (page == 0 && adapter.getCount() == 0) {
				loadingView.setState(BasicLoadingView.LoadState.Loading);
			}
		}
		
		
		@Override
		protected void onPostExecute(MArrayList<Inform> result) {
			// Runs even when the result is null, so a failed load still stops both indicators and
			// keeps the old rows.
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			pullListView.onRefreshComplete();
			if (result != null) {
				if (page == 0) {
					// Replaces the field's reference rather than clearing it; this works because
					// the adapter reads the field on every call.
					informs = result;
					adapter.notifyDataSetChanged();
				} else {
					informs.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	final class InformAdapter extends BaseAdapter {
		
		final InformByUser outer = InformByUser.this;
		
		private DisplayImageOptions imageOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		
		public InformAdapter() {
		}
		
		@Override
		public int getCount() {
			return informs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end, while getView indexes `informs` without a check.
			if (position < informs.size()) {
				return informs.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InformViewHolder holder = null;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notif_item, null);
				holder = new InformViewHolder();
				holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
				holder.contentText = (TextView) convertView.findViewById(R.id.ncontent);
				holder.headImage = (ImageView) convertView.findViewById(R.id.headi);
				holder.actionButton = (Button) convertView.findViewById(R.id.goGame);
				
				// The cast needs the head image's parent in notif_item to be a RelativeLayout. The
				// resize runs only on inflation, and recycled views keep the size.
				LayoutParams headParams = (LayoutParams) holder.headImage.getLayoutParams();
				headParams.width = avatarSize;
				headParams.height = avatarSize;
				
				holder.headImage.setLayoutParams(headParams);
				
				convertView.setTag(holder);
			} else {
				holder = (InformViewHolder) convertView.getTag();
				
			}
			
			final Inform inform = informs.get(position);
			
			// Types 300, 400, 1010, 1011 and 1013 get the bundled asset avatar; every other type
			// loads inform.headface.
			if (300 == inform.type) {
				imageLoader.displayImage("assets://notif_mishu.jpg", holder.headImage, imageOptions);
			} 
			else if (400 == inform.type || inform.type == 1010 || inform.type == 1011 || inform.type == 1013) { 
				imageLoader.displayImage("assets://notif_mishu.jpg", holder.headImage, imageOptions);
			} 
			else
				imageLoader.displayImage(inform.headface, holder.headImage, imageOptions);
			
			OnClickListener headClickListener = new InformGodClickListener(this, inform);
			holder.headImage.setOnClickListener(headClickListener);
			
			holder.createTime.setText(TimeUtil.getBeforeTimeStr(inform.date));
			holder.contentText.setText(inform.content);
			// Reset on every bind because rows are recycled: a type that matches no branch below
			// keeps an invisible button and unclickable content text.
			holder.actionButton.setVisibility(View.INVISIBLE);
			holder.contentText.setOnClickListener(null);
			
			// Branches are tested in order and the first match wins, so a type found in both
			// LongyiType and ChuangguanType gets the Longyi listener. Type 1013 changes the avatar
			// but gets no button.
			if (inform.type == 500) {
				OnClickListener blockListener = new InformProfileClickListener(this, inform);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "解除禁言", blockListener);
			} else if (Inform.LongyiType.contains(inform.type)) {
				OnClickListener longyiGiftListener = new InformGiftClickListener(this, inform);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "进入游戏", longyiGiftListener);
			} else if (inform.type == 600) {
				OnClickListener userGiftListener = new InformUserClickListener(this, inform);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "解除禁闭", userGiftListener);
			}  else if (inform.type == 800) {
				OnClickListener shareGiftListener = new InformShareClickListener(this);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "分享获币", shareGiftListener);
			} else if (Inform.ChuangguanType.contains(inform.type)) {
				OnClickListener chuangguanGameListener = new InformReturnGiftClickListener(this, inform);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "进入游戏", chuangguanGameListener);
			} 
			else if (inform.type == 57) {
				OnClickListener upgradeListener = new InformChargeOnlyClickListener(this);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "升级VIP", upgradeListener);
			} 
			else if (inform.type == 56) {
				OnClickListener chatListener = new ReturnGiftClickListener(this, inform);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "回赠飞吻", chatListener);
			}
			else if (inform.type == 54) {
				OnClickListener likeListener = new InformChatClickListener(this, inform);
				// Only type 54 uses the orange background, yet bindActionButton leaves this button
				// invisible for its label, so only the content text reacts.
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_orange);
				bindActionButton(holder, "点击惩罚他", likeListener);
			} 
			else if (inform.type == 1010) {
				OnClickListener chargeListener = new InformChargeClickListener(this);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "立即领取", chargeListener);
			} else if (inform.type == 1011) {
				OnClickListener chargeListener = new InformRechargeClickListener(this);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "点击查看", chargeListener);
			} else if (inform.type == 1014) {
				OnClickListener chargeListener = new InformTopicClickListener(this, inform);
				holder.actionButton.setBackgroundResource(R.drawable.msgbtn_green);
				bindActionButton(holder, "查看详情", chargeListener);
			}
			
			return convertView;
		}
		
		private void bindActionButton(InformViewHolder holder, String text, OnClickListener onClickListener) {
			// For the type-54 label the button keeps the INVISIBLE state set in getView, but it
			// still receives text and listener.
			if (!"点击惩罚他".equals(text)) {
				holder.actionButton.setVisibility(View.VISIBLE);
			}
			holder.actionButton.setText(text);
			holder.actionButton.setOnClickListener(onClickListener);
			// The content text shares the button's listener. Rows with no action have their text
			// listener cleared in getView before this is called.
			holder.contentText.setOnClickListener(onClickListener);
		}
		
	}
	
	final class InformViewHolder {
		
		ImageView headImage;
		
		TextView contentText;
		
		TextView createTime;
		
		Button actionButton;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A new task starts only when no load is RUNNING; a finished task is replaced and a
		// running one is left alone.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new LoadInformTask();
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		}
	}
	
	@Override
	public final void onLoadMore() {
	}
}

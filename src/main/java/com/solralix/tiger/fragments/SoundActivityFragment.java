/*
 * Shows the voice clips submitted to the AttendActivity held by the host screen in a
 * pull-to-refresh list, alongside a ranked list of the same clips, and lets the user play a clip,
 * open its detail screen or give it flowers. The lifecycle callbacks set things up in order:
 * onCreate prepares image loading, onCreateView reads the activity and user and builds the list
 * with its header and footer, onViewCreated creates both adapters, and onActivityCreated starts
 * one SoundLoadTask and one RankLoadTask at offset 0. Each task fills its own shared list, sounds
 * or rankList. The rankMode flag decides which adapter is notified, which task a pull-to-refresh
 * restarts and which list is paged when scrolling reaches the end.
 */
package com.solralix.tiger.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.ActivitySoundItem;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.OneSoundActivityDetail;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.task.DiaryDetailTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.dialog.BuyFlowersDialog;
import com.solralix.ui.dialog.GiveFlowersDialog;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.LiveHeadView;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers itself on the list as scroll and item-click listener in onCreateView, and as the
 * refresh listener in onViewCreated.
 */
public class SoundActivityFragment extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	long userId;
	private String userSession;
	private DisplayImageOptions displayOptions;
	protected PullToRefreshListView pullListView;
	protected ListView listView;
	protected BasicLoadingView loadingView;
	protected XListViewFooter footerView;
	LayoutInflater inflater;
	SoundAdapter soundAdapter;
	RankAdapter rankAdapter;
	RankLoadTask rankTask;
	/**
	 * These three fields are copied from each onScroll call so that onScrollStateChanged can tell
	 * whether the last row is visible.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	private SoundLoadTask soundTask;
	private AttendActivity activity;
	private DiaryDetailTask taskHolder;
	ProgressDialog progressDialog;
	Button soundButton;
	Button rankButton;
	private ImageLoader imageLoader;
	GiveFlowersDialog voteDialog;
	/**
	 * Static, so every instance shares it. onResume reloads the sound list with a spinner when it
	 * is true and then clears it, and onActivityCreated clears it before the first load.
	 */
	public static boolean needReload = false;
	/**
	 * Data for the sound tab. A load at offset 0 replaces it and later pages are appended; its
	 * getTotal bounds further paging. It starts empty and is only ever replaced by a non-null
	 * list.
	 */
	private MArrayList<ActivitySoundModel> sounds = new MArrayList<ActivitySoundModel>();
	VoicePlayer voicePlayer = new VoicePlayer();
	/**
	 * Written only by loadSounds calls with fromNetwork true, from the count parsed out of the
	 * same response.
	 */
	private int soundTotal = 0;
	/**
	 * Ranking data, kept in the same way as sounds but filled by RankLoadTask.
	 */
	MArrayList<ActivitySoundModel> rankList = new MArrayList<ActivitySoundModel>();
	/**
	 * When true the shared footer, refresh and paging act on the ranking. A task for the other
	 * list still stores its data but does not notify that list's adapter.
	 */
	boolean rankMode = false;
	private LiveHeadView headerView;
	public ActivityToolBar toolBar;
	/**
	 * The same listener is attached to both header buttons in onCreateView.
	 */
	View.OnClickListener buttonClickListener = new SoundTabClickListener(this);

	final class SoundViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView likeView;
		VoicePlayer.VoiceViewHolder voiceHolder;
		RelativeLayout voiceLayout;
	}

	/**
	 * Loads one page of sounds. Offset 0 replaces the list and any other offset appends a page;
	 * fromRefresh marks a task started by pull-to-refresh.
	 */
	final class SoundLoadTask extends AsyncTask {
		int offset = 0;
		boolean fromRefresh = false;

		public SoundLoadTask(int offset, boolean refresh) {
			this.offset = offset;
			this.fromRefresh = refresh;
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			// The values come from publishProgress in doInBackground, which passes an array whose
			// single element is a list.
			MArrayList<ActivitySoundModel>[] lists = (MArrayList<ActivitySoundModel>[]) values;
			super.onProgressUpdate(lists);
			// Only a first-page load publishes an early result, so later pages never replace the
			// list here.
			if (offset == 0) {
				if (lists != null && lists.length > 0 && lists[0] != null) {
					sounds = lists[0];
					if (!rankMode) {
						soundAdapter.notifyDataSetChanged();
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On a first-page load the footer is hidden. The full loading view appears only when
			// no rows are shown yet, so a refresh over existing rows does not blank them.
			if (offset == 0) {
				footerView.hide();
				if (soundAdapter.getCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				footerView.setState(XListViewFooter.STATE_LOADING);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The spinner exists only when onResume created it for a reload; a cancelled load must
			// still remove it.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			if (offset == 0) {
				// Shows cached data quickly: loadSounds with fromNetwork false and fromCache true
				// is published to onProgressUpdate, and then the call with the flags reversed
				// supplies the final result.
				publishProgress(new MArrayList[] { loadSounds(offset, false, true) });
			}
			return loadSounds(offset, true, false);
		}

		@Override
		protected void onPostExecute(Object result) {
			MArrayList<ActivitySoundModel> restl = (MArrayList<ActivitySoundModel>) result;
			super.onPostExecute(restl);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Only a task started by pull-to-refresh ends the pull indicator.
			if (fromRefresh) {
				pullListView.onRefreshComplete();
			}
			// A null result, for example when no activity is set, leaves the current list
			// untouched.
			if (restl != null) {
				if (offset == 0) {
					sounds = restl;
					if (!rankMode) {
						soundAdapter.notifyDataSetChanged();
					}
				} else {
					sounds.addAll(restl);

					if (!rankMode) {
						soundAdapter.notifyDataSetChanged();
					}
				}

			}

			// Hides the footer once every item is shown. For example, 40 rows with a total of 40
			// hides it, while 20 of 45 keeps the normal footer. A total of 0 also keeps the footer
			// in its normal state.
			if (soundAdapter.getCount() >= sounds.getTotal()
					&& sounds.getTotal() != 0) {
				footerView.hide();
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
			loadingView.setState(BasicLoadingView.LoadState.Idle);
		}

	}

	/**
	 * Runs when the user buys flowers from the vote dialog. The purchase request goes out with the
	 * user id, count and a fixed gift id, and FlowerBuyHandler receives the response together with
	 * the sound.
	 */
	private final class VoteCountCallback implements BuyFlowersDialog.OnBuyListener {

		ActivitySoundModel sound;

		public VoteCountCallback(ActivitySoundModel sound) {
			this.sound = sound;
		}

		@Override
		public void onBuy(int count) {
			RequestParams params = new RequestParams();
			params.put("uid", String.valueOf(userId));
			params.put("count", String.valueOf(count));
			params.put("giftid", "1005");
			params.put("t", ApiClient2.timestamp());
			ApiClient.getWithParams(ApiUrls.BUY_FLOWER, params, new FlowerBuyHandler(
					SoundActivityFragment.this, sound));
		}

	}

	/**
	 * Sends count flowers of the same fixed gift id to the sound's did. FlowerSendHandler gets the
	 * sound and count so it can react to the result.
	 */
	void sendFlowers(int count, ActivitySoundModel sound) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(userId));
		params.put("did", "" + sound.did);
		params.put("giftid", "1005");
		params.put("count", String.valueOf(count));
		params.put("t", ApiClient2.timestamp());
		ApiClient.getWithParams(ApiUrls.SAVE_FLOWER, params, new FlowerSendHandler(
				this, sound, count));
	}

	/**
	 * Builds a new dialog each time and keeps it in voteDialog. Giving flowers goes to
	 * SoundOptionListener, and buying more goes to VoteCountCallback for the same sound.
	 */
	void showVoteDialog(ActivitySoundModel sound) {
		FragmentActivity fragmentActivity = getActivity();
		SoundOptionListener giveListener = new SoundOptionListener(this, sound);
		VoteCountCallback buyCallback = new VoteCountCallback(sound);
		voteDialog = new GiveFlowersDialog(fragmentActivity, giveListener, buyCallback);
		voteDialog.show();
	}

	/**
	 * Maps a clip duration in milliseconds to a left margin in dp, with shorter clips getting
	 * larger margins. Integer division drops the fraction: 19999 ms becomes 19 s and gives 80,
	 * 25000 ms becomes 25 s and keeps the default 60, and 600000 ms becomes 600 s and gives 20.
	 * Zero or negative input falls in the first band and gives 100.
	 */
	public static int durationToMargin(int durationl) {
		int duration = durationl / 1000;
		int margin = 60;
		if (duration < 10) {
			margin = 100;
		} else if (duration < 20) {
			margin = 80;
		} else if (duration < 40) {
			// 60
		} else if (duration < 60) {

			margin = 40;
		} else if (duration < 120) {
			margin = 35;
		} else if (duration < 240) {
			margin = 30;
		} else if (duration < 480) {
			margin = 25;
		} else {
			margin = 20;
		}
		return margin;
	}

	final class SoundAdapter extends BaseAdapter {
		final SoundActivityFragment fragment = SoundActivityFragment.this;
		public SoundAdapter() {
		}

		@Override
		public int getCount() {

			// No null check is needed because sounds is never set to null.
			return sounds.size();
		}

		@Override
		public Object getItem(int position) {
			return sounds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SoundViewHolder holder;
			// Rows are recycled: a new row is inflated and its views looked up once, then the
			// holder is stored as the tag and reused on later binds.
			if (convertView == null) {
				holder = new SoundViewHolder();
				convertView = inflater.inflate(
						R.layout.fragment_sound_activity_item, parent, false);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.head);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.likeView = (TextView) convertView.findViewById(R.id.zan);
				holder.voiceHolder = new VoicePlayer.VoiceViewHolder();
				// Set only when the row is first inflated, from the position at that moment.
				holder.voiceHolder.holderId = String.valueOf(position);
				holder.voiceHolder.playIcon = (ImageView) convertView
						.findViewById(R.id.play);
				holder.voiceHolder.bufferBar = (ProgressBar) convertView
						.findViewById(R.id.wavePro);
				holder.voiceHolder.loadingBar = (ProgressBar) convertView
						.findViewById(R.id.pb3);
				holder.voiceHolder.timeText = (TextView) convertView
						.findViewById(R.id.duration);
				holder.voiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.trends_voice_rl);
				convertView.setTag(holder);
			} else {
				holder = (SoundViewHolder) convertView.getTag();
			}
			// Everything below is rebound on every call, because a recycled row may still show
			// another sound.
			final ActivitySoundModel sound = sounds.get(position);
			imageLoader.displayImage(sound.head, holder.avatarView,
					displayOptions);
			RelativeLayout.LayoutParams likeParams = (RelativeLayout.LayoutParams) holder.likeView.getLayoutParams();
			// The margin follows the length of the first attached voice, or a fixed 20 dp when
			// there is none.
			if (sound.fsUsers != null && sound.fsUsers.size() > 0) {
				likeParams.leftMargin = AppUtils.dpToPx(durationToMargin(sound.fsUsers.get(0).time));
			} else {
				likeParams.leftMargin = AppUtils.dpToPx(20.0F);
			}
			holder.nameView.setText(sound.nick);
			holder.timeView.setText(TimeUtil.getBeforeTimeStr(sound.date)
					+ "上传");
			holder.likeView.setBackgroundResource(R.drawable.sound_vote_click);
			// When isLike is 1 the button shows the like count; for any other value it shows fixed
			// vote text instead.
			if (sound.isLike == 1) {
				holder.likeView.setText("" + sound.likeCount);
			}else {
				holder.likeView.setText("投票");
			}
			if (sound.fsUsers != null && sound.fsUsers.size() > 0) {
				voicePlayer.bindVoiceHolder(holder.voiceHolder,
						AppUtils.toVoiceModel(sound.fsUsers.get(0)));
			}
			// Fresh listeners are created on each bind so that they capture the sound for this
			// position rather than one from a recycled row.
			holder.voiceLayout.setOnClickListener(new SoundPlayClickListener(
					this, sound));
			holder.likeView.setOnClickListener(new SoundBuyClickListener(this,
					sound));
			holder.avatarView.setOnClickListener(new SoundUserClickListener(
					this, sound));
			return convertView;
		}

	}

	/**
	 * Mirrors SoundLoadTask but fills rankList and notifies rankAdapter only in rank mode.
	 */
	final class RankLoadTask extends AsyncTask {
		int offset = 0;
		boolean fromRefresh = false;

		public RankLoadTask(int offset, boolean refresh) {
			this.offset = offset;
			this.fromRefresh = refresh;
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			MArrayList<ActivitySoundModel>[] lists = (MArrayList<ActivitySoundModel>[]) values;
			super.onProgressUpdate(lists);
			if (offset == 0) {
				if (lists != null && lists.length > 0 && lists[0] != null) {
					rankList = lists[0];
					if (rankMode) {
						rankAdapter.notifyDataSetChanged();
					}
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (offset == 0) {
				footerView.hide();
				if (rankAdapter.getCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				footerView.setState(XListViewFooter.STATE_LOADING);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			if (offset == 0) {
				// As in SoundLoadTask, a first-page load publishes the cached ranking first, then
				// returns the network result.
				publishProgress(new MArrayList[] { loadRanks(offset, false, true) });
			}
			return loadRanks(offset, true, false);
		}

		@Override
		protected void onPostExecute(Object result) {
			MArrayList<ActivitySoundModel> restl = (MArrayList<ActivitySoundModel>) result;
			super.onPostExecute(restl);
			if (fromRefresh) {
				pullListView.onRefreshComplete();
			}
			if (restl != null) {
				if (offset == 0) {
					rankList = restl;
					if (rankMode) {
						rankAdapter.notifyDataSetChanged();
					}
				} else {
					rankList.addAll(restl);

					if (rankMode) {
						rankAdapter.notifyDataSetChanged();
					}
				}

			}

			// Hides the footer when all ranked items are shown. This check requires the total to
			// be above zero.
			if (rankAdapter.getCount() >= rankList.getTotal()
					&& rankList.getTotal() > 0) {
				footerView.hide();
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
			loadingView.setState(BasicLoadingView.LoadState.Idle);
		}

	}

	final class RankViewHolder {
		VoicePlayer.VoiceViewHolder voiceHolder;
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView likeView;
		ImageView labelView;
		RelativeLayout voiceLayout;
	}

	final class RankAdapter extends BaseAdapter {
		final SoundActivityFragment fragment = SoundActivityFragment.this;
		public RankAdapter() {
		}

		@Override
		public int getCount() {

			// Returns 0 when rankList is null.
			return rankList != null ? rankList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return rankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankViewHolder holder = null;
			if (convertView == null) {
				holder = new RankViewHolder();
				convertView = inflater.inflate(
						R.layout.fragment_sound_activity_rank_item, parent,
						false);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.head);
				holder.labelView = (ImageView) convertView
						.findViewById(R.id.label);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.likeView = (TextView) convertView.findViewById(R.id.zan);
				holder.voiceHolder = new VoicePlayer.VoiceViewHolder();
				holder.voiceHolder.holderId = String.valueOf(position);
				holder.voiceHolder.playIcon = (ImageView) convertView
						.findViewById(R.id.play);
				holder.voiceHolder.bufferBar = (ProgressBar) convertView
						.findViewById(R.id.wavePro);
				holder.voiceHolder.loadingBar = (ProgressBar) convertView
						.findViewById(R.id.pb3);
				holder.voiceHolder.timeText = (TextView) convertView
						.findViewById(R.id.duration);
				holder.voiceLayout = (RelativeLayout) convertView
						.findViewById(R.id.trends_voice_rl);
				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder) convertView.getTag();
			}

			// Visibility is reset on every bind because the default branch hides the label on
			// recycled rows.
			holder.voiceHolder.playIcon.setVisibility(View.VISIBLE);
			holder.labelView.setVisibility(View.VISIBLE);
			// Only the first three positions get a crown image: gold, silver and copper for
			// positions 0, 1 and 2.
			switch (position) {
			case 0:
				holder.labelView.setImageResource(R.drawable.label_crown_gold);
				break;
			case 1:
				holder.labelView
						.setImageResource(R.drawable.label_crown_silver);
				break;
			case 2:
				holder.labelView
						.setImageResource(R.drawable.label_crown_copper);
				break;

			default:
				holder.labelView.setVisibility(View.GONE);
				break;
			}
			final ActivitySoundModel sound = rankList.get(position);
			RelativeLayout.LayoutParams likeParams = (RelativeLayout.LayoutParams) holder.likeView.getLayoutParams();
			if (sound.fsUsers != null && sound.fsUsers.size() > 0) {
				likeParams.leftMargin = AppUtils.dpToPx(durationToMargin(sound.fsUsers.get(0).time));
			} else {
				likeParams.leftMargin = AppUtils.dpToPx(20.0F);
			}
			
			imageLoader.displayImage(sound.head, holder.avatarView,
					displayOptions);
			// Prefixes the 1-based rank, so position 0 shows "1." followed by the nick.
			holder.nameView.setText((position + 1) + "." + sound.nick);
			holder.timeView.setText(TimeUtil.getBeforeTimeStr(sound.date)
					+ "上传");
			// The ranking always shows the like count, unlike the sound list, which depends on
			// isLike.
			holder.likeView.setText("" + sound.likeCount);
			holder.likeView.setBackgroundResource(R.drawable.sound_vote_numbers);
			if (sound.fsUsers != null && sound.fsUsers.size() > 0) {
				voicePlayer.bindVoiceHolder(holder.voiceHolder,
						AppUtils.toVoiceModel(sound.fsUsers.get(0)));
			}
			holder.voiceLayout.setOnClickListener(new SoundPlayClickListenerGrid(
					this, sound));
			holder.avatarView.setOnClickListener(new SoundUserClickListenerGrid(
					this, sound));
			return convertView;
		}

	}

	public final int getSoundTotal() {
		return soundTotal;
	}

	/**
	 * Fetches one page of 20 sounds starting at start. It returns null when no activity is set.
	 * The two flags are passed through to ApiClient2.loadJsonCached. The total is stored only when
	 * fromNetwork is true.
	 */
	public final MArrayList<ActivitySoundModel> loadSounds(int start,
			boolean fromNetwork, boolean fromCache) {
		if (activity == null) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();

		String url = ApiUrls.GET_AC_DETAIL_INFO;
		params.put("uid", String.valueOf(this.userId));
		params.put("aid", activity.getAid() + "");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		params.put("resolution", ScreenSize.resolution);

		JSONObject json = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, url), fromNetwork, fromCache);

		if (fromNetwork) {
			this.soundTotal = JsonResponseParser.parseCanCount(json);
		}
		return JsonResponseParser.parseActivitySoundList(json);

	}

	/**
	 * Requests the same 20-item page as loadSounds from the ranking URL, but leaves soundTotal
	 * unchanged.
	 */
	public final MArrayList<ActivitySoundModel> loadRanks(int start,
			boolean fromNetwork, boolean fromCache) {
		if (activity == null) {
			return null;
		}
		HashMap<String, String> params = new HashMap<String, String>();

		String url = ApiUrls.GET_ACTIVITY_RANK;
		params.put("uid", String.valueOf(this.userId));
		params.put("aid", activity.getAid() + "");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		params.put("resolution", ScreenSize.resolution);

		JSONObject json = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, url), fromNetwork, fromCache);
		return JsonResponseParser.parseActivitySoundList(json);
	}

	/**
	 * Runs after onCreateView and onViewCreated, so both adapters and the footer that the tasks'
	 * onPreExecute uses already exist.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		needReload = false;
		soundTask = new SoundLoadTask(0, false);
		soundTask.execute(null, null);
		rankTask = new RankLoadTask(0, false);
		rankTask.execute(null, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Assumes the host is OneSoundActivityDetail; a different host would fail this cast.
		activity = ((OneSoundActivityDetail) getActivity()).getActivity();
		userId = SolraLixTigerApp.getInstance().getMuid();
		userSession = SolraLixTigerApp.getInstance().getToken();
		View view = inflater.inflate(R.layout.pulltorerefresh_layout,
				container, false);
		this.pullListView = ((PullToRefreshListView) view
				.findViewById(R.id.pullistview));
		this.loadingView = ((BasicLoadingView) view
				.findViewById(R.id.loadLayout));
		// Pull-to-refresh works only from the top; further pages load through
		// onScrollStateChanged.
		this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.listView = this.pullListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		headerView = new LiveHeadView(getActivity(), this.activity);
		soundButton = headerView.getLeftButton();
		rankButton = headerView.getRightButton();
		rankButton.setText("查看排名");
		soundButton.setText("活动声音");
		rankButton.setOnClickListener(this.buttonClickListener);
		soundButton.setOnClickListener(this.buttonClickListener);
		// The header and footer are added without data, so their rows are not ActivitySoundModel
		// items.
		listView.addHeaderView(headerView.getHeadView());
		// The toolbar wraps the container that holds the two tab buttons.
		toolBar = new ActivityToolBar((View) soundButton.getParent());
		footerView = new XListViewFooter(getActivity());
		listView.addFooterView(footerView);
		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		voicePlayer.stopPlayback();

		// Stops any running loads so that their callbacks do not touch the views being torn down.
		AsyncUtils.cancelTasks(soundTask, taskHolder, rankTask);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		voicePlayer.stopPlayback();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returned here wraps the one that was set, so header and footer rows reach
		// this point; the type check ignores them.
		Object item = parent.getAdapter().getItem(position);
		if (!(item instanceof ActivitySoundModel)) {
			return;
		}
		ActivitySoundModel sound = (ActivitySoundModel) item;
		Intent intent = new Intent(getActivity(), ActivitySoundItem.class);
		intent.putExtra("sound", sound);
		intent.putExtra("activity", activity);
		startActivity(intent);
	}

	/**
	 * Restarts only the list currently shown, from offset 0, and marks the task so that it ends
	 * the pull indicator.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> arg0) {
		if (rankMode) {
			rankTask = new RankLoadTask(0, true);
			rankTask.execute(null, null);
		} else {
			soundTask = new SoundLoadTask(0, true);
			soundTask.execute(null, null);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any clip left playing when the screen returns.
		voicePlayer.stopPlayback();
		if (needReload) {
			needReload = false;
			progressDialog = DialogUtils.createSpinnerDialog(getActivity(), "获取中...");
			progressDialog.show();
			soundTask = new SoundLoadTask(0, false);
			soundTask.execute(null, null);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}

	/**
	 * Pages when scrolling stops or flings with the last row visible. For example, first 3 plus 10
	 * visible against a total of 13 reaches the end.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& view.getAdapter() != null
				&& ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
			if (rankMode) {
				// A new page starts only if the previous task is not running and fewer items are
				// shown than the total. This keeps duplicate page requests from overlapping.
				if (rankTask != null
						&& rankTask.getStatus() != AsyncTask.Status.RUNNING
						&& rankAdapter.getCount() < rankList.getTotal()) {
					// The next offset is the count already shown; for example, 20 loaded of 45
					// requests start=20, and the result is appended.
					rankTask = new RankLoadTask(rankAdapter.getCount(), false);
					rankTask.execute(null, null);
				}
			} else {
				if (soundTask != null && soundTask.getStatus() != AsyncTask.Status.RUNNING
						&& soundAdapter.getCount() < sounds.getTotal()) {
					soundTask = new SoundLoadTask(soundAdapter.getCount(),
							false);
					soundTask.execute(null, null);
				}
			}

		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Both adapters are created here, but only the sound adapter is attached at first.
		pullListView.setOnRefreshListener(this);
		rankAdapter = new RankAdapter();
		soundAdapter = new SoundAdapter();
		listView.setAdapter(soundAdapter);

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}
}

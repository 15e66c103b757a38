/*
 * Shows one activity's sounds in a pull-to-refresh list with two tabs. The main tab pages through
 * sound entries using its own SoundAdapter. The second tab loads from the rank endpoint and is
 * shown through ActivitySoundAdapter. useMainList decides which adapter sits on the ListView and
 * which task a pull or a scroll to the bottom starts. Each reload at offset 0 first publishes a
 * cached response, then replaces it with the network response, while later offsets append pages of
 * 20. Voice playback runs through one shared VoicePlayer that is stopped on resume, on hide and
 * when the view is destroyed.
 */
package com.solralix.tiger.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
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
import com.solralix.tiger.adapter.ActivitySoundAdapter;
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
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own scroll, item-click and pull-to-refresh listener: onCreateView registers the
 * click and scroll listeners, and onViewCreated registers the refresh listener.
 */
public class SoundActivityFragmentNew1 extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Static, so it is shared by every instance; onResume reloads the main list behind a spinner
	 * dialog when it is set, and both onResume and onActivityCreated clear it.
	 */
	public static boolean needsRefresh = false;
	protected PullToRefreshListView pullToRefreshList;
	protected ListView listView;
	protected BasicLoadingView loadingView;
	protected XListViewFooter footerView;
	/**
	 * These three hold the latest values from onScroll, which onScrollStateChanged reads to tell
	 * whether the last row is in view.
	 */
	private int firstVisibleItem;
	private int totalItemCount;
	private int visibleItemCount;
	// data
	private MArrayList<ActivitySoundModel> sounds = new MArrayList<ActivitySoundModel>();
	LayoutInflater inflater;
	/**
	 * One player serves every row; bindVoiceHolder ties a row's views to a clip, and the lifecycle
	 * methods call stopPlayback on it.
	 */
	VoicePlayer player = new VoicePlayer();
	private long userId;
	private String userName;
	private SoundTask soundTask;
	private AltSoundTask altSoundTask;
	private DisplayImageOptions headImageOptions;
	private ImageLoader imageLoader;
	AttendActivity activity;
	/**
	 * Stays 0 until a network load through loadSounds succeeds; cached loads never change it.
	 */
	private int rankScore = 0;
	private LiveHeadView headerView;
	Button soundButton;
	Button rankButton;
	SoundAdapter soundAdapter;
	GiveFlowersDialog giftDialog;

	private DiaryDetailTask pendingRequest;
	ProgressDialog loadingDialog;
	ActivitySoundAdapter altSoundAdapter;
	/**
	 * Holds the data behind the second tab even while that tab is hidden; its first entry also
	 * drives the header text through refreshTitle.
	 */
	MArrayList<ActivitySoundModel> altSounds = new MArrayList<ActivitySoundModel>();
	/**
	 * Picks the adapter that is shown, which task a refresh or page load starts, and whether row
	 * taps open a detail screen; tasks still store data for the hidden tab but only notify the
	 * visible adapter.
	 */
	boolean useMainList = true;

	/**
	 * The same instance is set on both header buttons in onCreateView.
	 */
	View.OnClickListener clickListener = new TabClickListener(this);

	/**
	 * Cached in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	final class ViewHolder {
		public RelativeLayout voiceLayout;
		public ImageView headImage;
		public TextView nameText;
		public TextView zanText;
		public TextView timeText;
		VoicePlayer.VoiceViewHolder voiceHolder;
	}

	/**
	 * Buckets a clip length by whole seconds, from 100 below 10 s down to 20 at 480 s and above;
	 * getView uses the result as the vote label's left margin in dp. Integer division truncates,
	 * so 9999 ms counts as 9 s and returns 100; 45000 ms gives 45 s, fails the under-40 test,
	 * passes the under-60 test and returns 40.
	 */
	public static int scoreForDuration(int milliseconds) {

		int seconds = milliseconds / 1000;
		if (seconds < 10) {
			return 100;
		} else if (seconds < 20) {
			return 80;
		} else if (seconds < 40) {
			return 60;
		} else if (seconds < 60) {
			return 40;
		} else if (seconds < 120) {
			return 35;
		} else if (seconds < 240) {
			return 30;
		} else if (seconds < 480) {
			return 25;
		} else {
			return 20;
		}
	}

	/**
	 * Reads the fragment's sounds field on every call, so replacing that field and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	final class SoundAdapter extends BaseAdapter {
		final SoundActivityFragmentNew1 fragment = SoundActivityFragmentNew1.this;

		@Override
		public int getCount() {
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
			ViewHolder holder;
			// Rows are inflated and looked up only when the list has no recycled view to hand
			// over.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.fragment_sound_activity_item, parent, false);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.head);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.zanText = (TextView) convertView.findViewById(R.id.zan);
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

				holder = (ViewHolder) convertView.getTag();
			}

			ActivitySoundModel model = sounds.get(position);
			imageLoader.displayImage(model.head, holder.headImage,
					headImageOptions);
			// The margin is set in both branches, so a recycled row never keeps the previous
			// entry's offset.
			RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) holder.zanText
					.getLayoutParams();
			// Only the first fsUsers entry is used; its clip time sets the margin through
			// scoreForDuration.
			if (model.fsUsers != null && model.fsUsers.size() > 0) {

				paras.leftMargin = AppUtils
						.dpToPx(scoreForDuration(model.fsUsers.get(0).time));

			} else {
				paras.leftMargin = AppUtils.dpToPx(20.0F);
			}

			holder.nameText.setText(model.nick);
			holder.timeText.setText(TimeUtil.getBeforeTimeStr(model.date)
					+ "\u4e0a\u4f20");

			holder.zanText.setBackgroundResource(R.drawable.sound_vote_click);
			// An isLike of 1 shows the like count; any other value shows a fixed label.
			if (model.isLike == 1) {

				holder.zanText.setText(model.likeCount + "");
			} else {
				holder.zanText.setText("\u6295\u7968");
			}
			// Voice binding happens only for entries that have at least one fsUsers item.
			if (model.fsUsers != null && model.fsUsers.size() > 0) {
				player.bindVoiceHolder(holder.voiceHolder,
						AppUtils.toVoiceModel(model.fsUsers.get(0)));
			}
			// The listeners are rebuilt on every bind so that each one carries this position's
			// model rather than the model of whatever row used this view before.
			holder.voiceLayout.setOnClickListener(new SoundPlayClickListenerNew(
					this,model));

			holder.zanText.setOnClickListener(new SoundBuyClickListenerNew(this,
					model));
			holder.headImage
					.setOnClickListener(new SoundUserClickListenerNew(this,model));

			return convertView;
		}
	}

	/**
	 * Fetches one page of 20 main-list entries starting at offset start. Returns null when no
	 * activity is set. Only the network call (fromNetwork true) updates rankScore from the
	 * response.
	 */
	public MArrayList<ActivitySoundModel> loadSounds(int start, boolean fromNetwork,
			boolean fromCache) {
		if (activity == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_AC_DETAIL_INFO;
		params.put("uid", String.valueOf(userId));
		params.put("aid", activity.getAid() + "");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		params.put("resolution", ScreenSize.resolution);
		// The URL carries all the params; the two flags choose the network or the cache path of
		// loadJsonCached, and SoundTask passes cache-only first and network-only second.
		JSONObject json = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), fromNetwork, fromCache);

		if (fromNetwork) {
			// This is why the cached preview call leaves rankScore as it was.
			rankScore = JsonResponseParser.parseCanCount(json);
		}

		MArrayList<ActivitySoundModel> array = JsonResponseParser
				.parseActivitySoundList(json);
		return array;
	}

	/**
	 * Loads one page of the main list. When start is 0 it is a reload: a cached response is
	 * published first as a quick preview, and then a full response replaces it. Any other start
	 * appends a page.
	 */
	class SoundTask extends AsyncTask<Void, MArrayList<ActivitySoundModel>, MArrayList<ActivitySoundModel>> {
		/**
		 * start is the row offset to fetch; refresh is true only when a pull started the task, so
		 * onPostExecute knows to close the pull header.
		 */
		int start = 0;
		boolean refresh = false;

		public SoundTask(int start, boolean refresh) {
			super();
			this.start = start;
			this.refresh = refresh;
		}

		@Override
		protected MArrayList<ActivitySoundModel> doInBackground(
				Void... params) {
			if (start == 0) {
				MArrayList<ActivitySoundModel> cachedArray = loadSounds(start, false,
						true);
				// The cached result may be null when nothing is cached; onProgressUpdate ignores
				// null.
				publishProgress(cachedArray);
			}
			return loadSounds(start, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (start == 0) {
				// During a reload the footer is hidden; page loads show the footer spinner
				// instead.
				SoundActivityFragmentNew1.this.footerView.hide();
				if (SoundActivityFragmentNew1.this.listView.getAdapter()
						.getCount() == 0) {
					SoundActivityFragmentNew1.this.loadingView
							.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				SoundActivityFragmentNew1.this.footerView.setState(XListViewFooter.STATE_LOADING);
			}
		}

		@Override
		protected void onProgressUpdate(MArrayList<ActivitySoundModel>[] values) {

			super.onProgressUpdate(values);
			
			// A preview only replaces the list on a reload, and a null preview leaves the current
			// rows in place.
			if (start == 0 && values != null && values.length > 0 && values[0] != null) {
				SoundActivityFragmentNew1.this.sounds = values[0];
				// When the other tab is visible the data is still stored, and showCurrentList
				// picks it up later.
				if (useMainList) {
					soundAdapter.notifyDataSetChanged();
				}
			}
			
		}

		@Override
		protected void onPostExecute(MArrayList<ActivitySoundModel> result) {
			super.onPostExecute(result);
			// Closes the dialog that onResume opened, whether or not the load returned data.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (refresh) {
				SoundActivityFragmentNew1.this.pullToRefreshList.onRefreshComplete();
			}
			if (result != null) {
				// Offset 0 replaces the list; any other offset appends the new page to it.
				if (start == 0) {
					SoundActivityFragmentNew1.this.sounds = result;
					if (useMainList) {
						soundAdapter.notifyDataSetChanged();
					}
				} else {
					SoundActivityFragmentNew1.this.sounds.addAll(result);
					if (useMainList) {
						soundAdapter.notifyDataSetChanged();
					}
				}
			}
			// The footer hides once the loaded rows reach the reported total; a total of 0 keeps
			// it in the normal state. Example: with a total of 45, 40 loaded rows keep the footer,
			// and 45 rows hide it.
			if (soundAdapter.getCount() >= sounds.getTotal()
					&& sounds.getTotal() != 0) {
				SoundActivityFragmentNew1.this.footerView.hide();
			} else {
				SoundActivityFragmentNew1.this.footerView.setState(XListViewFooter.STATE_NORMAL);
			}
			// Runs even when result is null, so a failed load never leaves the loading view
			// spinning.
			loadingView.setState(BasicLoadingView.LoadState.Idle);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses the spinner that onResume opened, since onPostExecute does not run after a
			// cancel.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * Sends the same parameters as loadSounds but to the rank endpoint, and never touches
	 * rankScore; returns null when no activity is set.
	 */
	public MArrayList<ActivitySoundModel> loadAltSounds(int start, boolean fromNetwork,
			boolean fromCache) {
		if (activity == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_ACTIVITY_RANK;
		params.put("uid", String.valueOf(userId));
		params.put("aid", activity.getAid() + "");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		params.put("resolution", ScreenSize.resolution);

		JSONObject jsonObject = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, url), fromNetwork, fromCache);

		MArrayList<ActivitySoundModel> array = JsonResponseParser
				.parseActivitySoundList(jsonObject);
		return array;
	}

	/**
	 * Works like SoundTask for the second tab. The data goes through altSoundAdapter's setSounds
	 * and addSounds, a reload also refreshes the header text, and the task does not touch
	 * loadingDialog.
	 */
	final class AltSoundTask extends AsyncTask<Void, MArrayList<ActivitySoundModel>, MArrayList<ActivitySoundModel>> {
		int start = 0;
		boolean refresh = false;

		public AltSoundTask(int start, boolean refresh) {
			super();
			this.start = start;
			this.refresh = refresh;
		}

		@Override
		protected MArrayList<ActivitySoundModel> doInBackground(
				Void... params) {
			if (start == 0) {
				publishProgress(loadAltSounds(start, false, true));
			}
			return loadAltSounds(start, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (start == 0) {
				footerView.hide();
				// Checks the adapter's own item count to decide whether to show the loading state.
				if (altSoundAdapter.getItemCount() == 0) {
					loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			} else {
				footerView.setState(XListViewFooter.STATE_LOADING);
			}
		}

		@Override
		protected void onProgressUpdate(MArrayList<ActivitySoundModel>[] values) {
			
			super.onProgressUpdate(values);
			
			if (start == 0 && values != null && values.length > 0 && values[0] != null) {
				// The preview updates altSounds and the header text even while the second tab is
				// hidden.
				altSounds = values[0];
				refreshTitle();
				
				if (!useMainList) {
					altSoundAdapter.notifyDataSetChanged();
				}
			}
			
		}

		@Override
		protected void onPostExecute(MArrayList<ActivitySoundModel> result) {
			super.onPostExecute(result);
			if (refresh) {
				pullToRefreshList.onRefreshComplete();
			}
			if (result != null) {
				if (start == 0) {
					altSounds = result;
					refreshTitle();
					if (!useMainList) {
						altSoundAdapter.setSounds(result);
					}
					
				} else {
					if (!useMainList) {
						altSoundAdapter.addSounds(result);
					}
				}
			}
			// The footer hides once the loaded items reach a positive total; otherwise it returns
			// to the normal state.
			if (altSoundAdapter.getItemCount() >= altSounds
					.getTotal() && altSounds.getTotal() > 0) {
				footerView.hide();
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
			loadingView.setState(BasicLoadingView.LoadState.Idle);
		}

	}

	/**
	 * Shows the first alt entry's word in the header and hides the view when the list is empty or
	 * that word is empty.
	 */
	public void refreshTitle() {
		TextView dabiaoText = headerView.getDabiaoText();
		if (altSounds.size() > 0 && !TextUtils.isEmpty(altSounds.get(0).word)) {
			dabiaoText.setVisibility(View.VISIBLE);
			dabiaoText.setText(altSounds.get(0).word);
		} else {
			dabiaoText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		userId = SolraLixTigerApp.getInstance().getMuid();
		userName = SolraLixTigerApp.getInstance().getToken();
		OneSoundActivityDetail dAct = (OneSoundActivityDetail) getActivity();
		activity = dAct.getActivity();
		imageLoader = ImageLoader.getInstance();
		headImageOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
		useMainList = true;
		View view = inflater.inflate(R.layout.pulltorerefresh_layout, container,
				false);
		pullToRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) view.findViewById(R.id.loadLayout);
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullToRefreshList.getRefreshableView();
		listView.setBackgroundColor(Color.parseColor("#ededed"));
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		AttendActivity model = this.activity;
		View.OnClickListener clickListener = this.clickListener;
		headerView = new LiveHeadView(getActivity(), model);
		this.soundButton = headerView.getLeftButton();
		this.rankButton = headerView.getRightButton();
		// The right button's label depends on whether getIsDaBiao returns 1.
		if (activity != null && activity.getIsDaBiao() == 1) {
			rankButton.setText("\u6d3b\u52a8\u6210\u7ee9");
		} else {
			rankButton.setText("\u67e5\u770b\u6392\u540d");
		}
		soundButton.setText("\u6d3b\u52a8\u58f0\u97f3");
		rankButton.setOnClickListener(clickListener);
		soundButton.setOnClickListener(clickListener);
		// The header and footer are added here, before onViewCreated sets an adapter, because
		// older Android releases need addHeaderView called before setAdapter.
		listView.addHeaderView(headerView.getHeadView());
		footerView = new XListViewFooter(getActivity());
		listView.addFooterView(footerView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SoundActivityFragmentNew1.needsRefresh = false;
		soundTask = new SoundTask(0, false);
		soundTask.execute((Void) null, null);
		altSoundTask = new AltSoundTask(0, false);
		altSoundTask.execute((Void) null, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		player.stopPlayback();
		AsyncUtils.cancelTasks(soundTask, pendingRequest, altSoundTask);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		player.stopPlayback();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (useMainList) {
			ActivitySoundModel soundModel = (ActivitySoundModel) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(), ActivitySoundItem.class);
			intent.putExtra("sound", soundModel);
			intent.putExtra("activity", activity);
			this.startActivity(intent);
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!useMainList) {
			altSoundTask = new AltSoundTask(0, true);
			altSoundTask.execute((Void) null, null);
		} else {
			soundTask = new SoundTask(0, true);
			soundTask.execute((Void) null, null);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		player.stopPlayback();
		if (SoundActivityFragmentNew1.needsRefresh) {
			SoundActivityFragmentNew1.needsRefresh = false;
			loadingDialog = DialogUtils.createSpinnerDialog(getActivity(),
					"\u83b7\u53d6\u4e2d...");
			loadingDialog.show();
			soundTask = new SoundTask(0, false);
			soundTask.execute((Void) null, null);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
		case SCROLL_STATE_FLING:
			Adapter adapter = view.getAdapter();
			if (adapter == null) {
				return;
			}
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				// load the next page of the list that is shown
				if (!useMainList) {
					if (altSoundTask != null
							&& altSoundTask.getStatus() != AsyncTask.Status.RUNNING
							&& altSoundAdapter.getItemCount() < altSounds.getTotal()) {
						altSoundTask = new AltSoundTask(altSoundAdapter.getItemCount(),
								false);
						altSoundTask.execute((Void) null, null);
					}
				} else if (soundTask != null
						&& soundTask.getStatus() != AsyncTask.Status.RUNNING
						&& soundAdapter.getCount() < sounds.getTotal()) {
					soundTask = new SoundTask(soundAdapter.getCount(), false);
					soundTask.execute((Void) null, null);
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshList.setOnRefreshListener(this);
		soundAdapter = new SoundAdapter();
		altSoundAdapter = new ActivitySoundAdapter(getActivity());
		altSoundAdapter.setColumns(2);
		listView.setAdapter(soundAdapter);

		altSoundAdapter.setOnItemClickListener(new SoundItemClickListener(this
				));
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}

	/**
	 * Returns the value taken from the latest network load of the main list, or 0 before one.
	 */
	public int getRankScore() {
		return rankScore;
	}

	/**
	 * Requests count gifts for the entry's did and passes the fragment, the model and the count to
	 * FlowerSendHandlerNew, which handles the reply.
	 */
	void sendGift(int count, ActivitySoundModel model) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", String.valueOf(userId));
		requestParams.put("did", "" + model.did);
		requestParams.put("giftid", "1005");
		requestParams.put("count", String.valueOf(count));
		requestParams.put("t", ApiClient2.timestamp());
		ApiClient.getWithParams(ApiUrls.SAVE_FLOWER, requestParams,
				new FlowerSendHandlerNew(this, model, count));
	}

	/**
	 * The dialog gets two listeners: one for the entry's options, and GiftCountListener for buying
	 * a count.
	 */
	void showGiftDialog(ActivitySoundModel model) {
		giftDialog = new GiveFlowersDialog(getActivity(),
				new SoundOptionListenerNew(this, model), new GiftCountListener(model));
		giftDialog.show();
	}

	// shows the adapter of the currently selected tab
	void showCurrentList() {
		if (useMainList) {
			listView.setAdapter(soundAdapter);
			soundAdapter.notifyDataSetChanged();
		} else {
			// altSounds is pushed into the adapter before it is attached, so the second tab shows
			// the data stored while it was hidden.
			altSoundAdapter.setSounds(altSounds);
			listView.setAdapter(altSoundAdapter);
		}
	}

	/**
	 * Called with the count the user picked. The buy request carries the user id and count but no
	 * entry id; the model is passed only to the response handler.
	 */
	private final class GiftCountListener implements BuyFlowersDialog.OnBuyListener {
		ActivitySoundModel model;
		public GiftCountListener(ActivitySoundModel model) {
			this.model = model;
		}
		
		@Override
		public final void onBuy(int number) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", userId + "");
			requestParams.put("count", number + "");
			requestParams.put("giftid", "1005");
			requestParams.put("t", ApiClient2.timestamp());

			ApiClient.getWithParams(ApiUrls.BUY_FLOWER, requestParams,
					new FlowerBuyHandlerNew(
							SoundActivityFragmentNew1.this, this.model));
		}
	}

}

/*
 * Shows a paged list of comments on the current user's content, under a header row of liking users
 * and a like count, with pull-to-refresh at the top and more pages loaded when a scroll stops at
 * the bottom of the list. LoadCommentsTask fetches pages of twenty through loadCommentTrends,
 * first giving a cached copy of page zero and then the network copy, and stores or merges them
 * into the shared trends field. CommentAdapter reads trends to draw each comment, finds the
 * commented timeline or topic by the comment's mid, and picks a text, image grid or voice layout
 * from its type. Click listeners open the picture browser, play voice clips cached per comment in
 * voiceModels, or start plugins through openPlugin.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.BrowserBigPicActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.TrendLikeHeadAdapter;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.CommentTrendsEntity;
import com.solralix.tiger.entity.MessageTimeLine;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.TopicInfoTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.ui.view.XListViewFooter;
import com.solralix.widget.MyGridView;
import com.obvinor.plugin.DefaultPluginStateListener;
import com.obvinor.plugin.PluginLauncher;
import com.obvinor.plugin.PluginStateListener;
import com.obvinor.remote.entity.GodUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentListFragment extends Fragment implements OnScrollListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = CommentListFragment.class.getSimpleName();

	private PullToRefreshListView pullToRefreshListView;
	private BasicLoadingView loadingView;
	/**
	 * All loaded data (comments, timelines, topics, like users and counts) for the adapter and
	 * header; replaced when page zero loads and merged into on later pages, and null until the
	 * first result arrives.
	 */
	CommentTrendsEntity trends;
	/**
	 * Created in onAttach, so it exists before any load task or view callback touches it.
	 */
	CommentAdapter adapter;
	ListView listView;
	/**
	 * The latest load task only; it is used to avoid starting a second load while one runs and to
	 * cancel work in onDestroyView.
	 */
	private LoadCommentsTask loadTask;
	/**
	 * Scroll positions cached by onScroll, because onScrollStateChanged gets no positions of its
	 * own and needs them to detect that the last row is visible.
	 */
	private int firstVisibleItem, visibleItemCount, totalItemCount;
	/**
	 * Paging footer below the comments; it is hidden when nothing more can be loaded and set to a
	 * loading state while a later page loads.
	 */
	private XListViewFooter footerView;

	private ImageLoader imageLoader;
	private DisplayImageOptions headImageOptions, defaultImageOptions;
	private View likeHeadView;
	private RelativeLayout likeHeadLayout;
	private MyGridView likeGridView;
	private LinearLayout toClickLayout;
	TextView likeNumText;
	private LinearLayout interestedLayout;
	TrendLikeHeadAdapter likeUserAdapter;
	/**
	 * Shown as the list's empty view only when there are no comments and the like count is
	 * negative.
	 */
	private LinearLayout emptyView;

	private PluginStateListener pluginManager;
	/**
	 * Set only when a plugin has been started, so onActivityResult forwards results only after a
	 * launch.
	 */
	private PluginLauncher pluginView;

	private VoicePlayer voicePlayer = new VoicePlayer();
	/**
	 * Voice models keyed by comment cid; each is built once from the timeline's first voice entry
	 * and reused when rows are recycled or the clip is tapped.
	 */
	private HashMap<Long, NewVoiceModel> voiceModels = new HashMap<Long, NewVoiceModel>();

	// Appends content to prefix and colors the content part
	private static SpannableString getColoredText(String prefix, String content) {
		// Only the content part is colored. For example, a prefix of 4 characters and content "xy"
		// give a 6-character text with the span from 4 to 6, so the prefix keeps the view's own
		// color.
		String text = prefix + content;
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#293236")),
				text.length() - content.length(), text.length(), 33);
		return span;
	}

	// The loaded timeline with the given tid, or null
	static MessageTimeLine findTimeLine(CommentListFragment fragment, long tid) {
		// Linear scan that returns the first timeline whose tid matches; it gives null both before
		// any data loads and when nothing matches.
		if (fragment.trends != null) {
			for (MessageTimeLine timeLine : fragment.trends.getMessageTimeLines()) {
				if (timeLine.getTid() == tid) {
					return timeLine;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a request for one page of twenty items from start, using the stored uid and token.
	 * The network and cache flags go straight to loadJsonCached; the load task passes (false,
	 * true) for its quick cached read and (true, false) for the network read.
	 */
	private static CommentTrendsEntity loadCommentTrends(int start,
			boolean network, boolean cache) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.GET_TRENDS_COMM;
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("token", "" + SolraLixTigerApp.getInstance().getToken());
		params.put("type", "1");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		JSONObject json = ApiClient2.loadJsonCached(
				ApiClient2.appendParams(params, url), network, cache);
		// A result counts only when status is 200 and an attachment object is present; every other
		// reply, including a null one, gives null, which callers treat as nothing to show.
		if (json != null && json.optInt("status") == 200) {
			JSONObject attachment = json.optJSONObject("attachment");
			if (attachment != null) {
				CommentTrendsEntity selfTrends = new CommentTrendsEntity();
				selfTrends.fillThis(attachment);
				return selfTrends;
			}
		}
		return null;
	}

	private void openPlugin(PluginInfo plugin, MessageTimeLine timeLine) {
		if (plugin != null) {
			// Only state 100 launches the plugin as the timeline's author; states 0 and 50 are
			// passed back to the state listener for display, and any other state does nothing.
			switch (pluginManager.checkState(plugin)) {
			case 0:
				pluginManager.showState(0, plugin);
				break;
			case 50:
				pluginManager.showState(50, plugin);
				break;
			case 100:
				pluginView = new PluginLauncher(getActivity(), new GodUser(
						timeLine.getHuid(), timeLine.getNick(),
						timeLine.getFace()));
				pluginView.bindPlugin(plugin.appaction);
				break;
			default:
				break;
			}
		} else
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "插件信息获取失败！",
					Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info(TAG, "onActivityCreated");
		// The adapter is set only after onCreateView has added the header and footer views to the
		// list.
		listView.setAdapter(adapter);
		// When the view is rebuilt while trends is still held, the data is redrawn without a
		// reload; otherwise the first page is fetched.
		if (trends != null) {
			adapter.notifyDataSetChanged();
		} else {
			loadTask = new LoadCommentsTask(0);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pluginView != null)
			PluginLauncher.handleResult(requestCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter takes its inflater from this activity.
		adapter = new CommentAdapter(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		headImageOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
		defaultImageOptions = DisplayOptionsFactory
				.create(R.drawable.zipai_default_head);
		pluginManager = new DefaultPluginStateListener(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The like header is inflated without a parent, because it is added to the list as a
		// header row below instead of into the layout.
		View view = inflater.inflate(R.layout.pulltorerefresh_layout,
				container, false);
		likeHeadView = inflater
				.inflate(R.layout.comment_trends_like_head, null);
		likeHeadLayout = (RelativeLayout) likeHeadView
				.findViewById(R.id.likeHead);
		likeGridView = (MyGridView) likeHeadView.findViewById(R.id.gridView);
		interestedLayout = (LinearLayout) likeHeadView
				.findViewById(R.id.interestedLayout);
		likeNumText = (TextView) likeHeadView.findViewById(R.id.like_num_tv);

		likeUserAdapter = new TrendLikeHeadAdapter(getActivity());
		likeGridView.setAdapter(likeUserAdapter);

		toClickLayout = (LinearLayout) likeHeadView.findViewById(R.id.toClick);
		// Both the header's clickable area and its grid of liking users get listeners that hold
		// this fragment.
		toClickLayout.setOnClickListener(new CommentTrendsLikeClickListener(
				CommentListFragment.this));
		likeGridView
				.setOnItemClickListener(new CommentTrendsLikeItemClickListener(
						CommentListFragment.this));

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) view.findViewById(R.id.loadLayout);
		// Refresh is only by pulling from the top; later pages come from onScrollStateChanged.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullToRefreshListView.getRefreshableView();
		// Header and footer are added here, before onActivityCreated sets the adapter. Both count
		// in the list's row total used for paging.
		listView.addHeaderView(likeHeadView);
		footerView = new XListViewFooter(getActivity());
		listView.addFooterView(footerView);
		footerView.hide();
		emptyView = (LinearLayout) inflater.inflate(R.layout.msg_footer, null);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info(TAG, "onDestroyView");
		// Stops any running load and any voice playback when the view goes away.
		AsyncUtils.cancelTasks(loadTask);
		voicePlayer.stopPlayback();
	}

	private AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(
			CommentListFragment.this);

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a load is running is ignored; the running task will still end the refresh
		// state in onPostExecute.
		if (loadTask == null || loadTask.getStatus() != Status.RUNNING) {
			loadTask = new LoadCommentsTask(0);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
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
		// The paging check runs when scrolling settles or a fling starts.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (view.getAdapter() != null) {
				// Loads the next page only when the last row is visible, no load is running, and
				// fewer comments than the server total are loaded. For example, first 10 plus 8
				// visible against 18 rows passes; with 20 of 45 comments loaded, the next page
				// starts at 20.
				if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
						&& loadTask.getStatus() != Status.RUNNING
						&& trends != null
						&& adapter.getCount() < trends.getTotal()
						&& trends.getTotal() != 0) {
					loadTask = new LoadCommentsTask(adapter.getCount());
					AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Logger.info(TAG, "onCreateView");
		// Listeners are attached here, after onCreateView has found the list views.
		pullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	private final class LoadCommentsTask extends
			AsyncTask<Void, CommentTrendsEntity, CommentTrendsEntity> {
		/**
		 * Start index of the page; zero means a full refresh that replaces trends, any other value
		 * appends a later page.
		 */
		private int offset = 0;

		private LoadCommentsTask(int offset) {
			this.offset = offset;
		}

		@Override
		protected final CommentTrendsEntity doInBackground(Void... params) {
			// For the first page a cached copy is published at once through onProgressUpdate, and
			// the network copy follows as the result, so the list fills before the request
			// returns.
			if (offset == 0)
				publishProgress(loadCommentTrends(offset, false, true));
			return loadCommentTrends(offset, true, false);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected final void onPostExecute(final CommentTrendsEntity result) {
			super.onPostExecute(result);
			// Skips all view work when the view was never created.
			if (pullToRefreshListView == null)
				return;
			// Ends the pull-to-refresh animation and the full-screen loading state whatever the
			// result.
			pullToRefreshListView.onRefreshComplete();
			loadingView.setState(BasicLoadingView.LoadState.Idle);
			if (result != null) {
				if (offset == 0) {
					trends = result;
					// With no liking users, both the like header and the interested section are
					// hidden; otherwise the grid gets the user list.
					if (trends.getZusers().isEmpty()) {
						likeHeadLayout.setVisibility(View.GONE);
						interestedLayout.setVisibility(View.GONE);
					} else {
						likeHeadLayout.setVisibility(View.VISIBLE);
						interestedLayout.setVisibility(View.VISIBLE);
						likeUserAdapter.setData(trends.getZusers(), null);
					}
					if (trends.getZnb() > 0) {
						likeNumText.setVisibility(View.VISIBLE);
						// Counts above 99 show as "99+", and counts above 9 get the wider badge.
						// For example, 150 shows "99+" with the wide badge and 5 shows "5" with
						// the narrow one.
						likeNumText.setText((trends.getZnb() > 99) ? "99+"
								: String.valueOf(trends.getZnb()));
						if (trends.getZnb() > 9)
							likeNumText
									.setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
						else
							likeNumText
									.setBackgroundResource(R.drawable.one_page_home_icon_unread_less);
					} else {
						likeNumText.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else {
					// A later page arriving before any first page simply becomes the data.
					if (trends == null) {
						trends = result;
					} else {
						// Timelines are added only if not already contained, since comments on
						// different pages can point at the same timeline; the page's comments are
						// appended in order.
						for (MessageTimeLine timeLine : result
								.getMessageTimeLines())
							if (!trends.getMessageTimeLines().contains(timeLine))
								trends.getMessageTimeLines().add(timeLine);
						if (result.getComments() != null
								&& result.getComments().size() > 0)
							trends.getComments().addAll(result.getComments());
					}
					adapter.notifyDataSetChanged();
				}
			}
			// Footer state follows the result: with no comments it is hidden, and the empty view
			// is set only for a negative like count; with comments, it is hidden once the total is
			// reached and otherwise set for more paging.
			if (adapter.getCount() == 0) {
				if (trends != null) {
					if (trends.getZnb() < 0)
						listView.setEmptyView(emptyView);
				}
				footerView.setState(0);
				footerView.hide();
			} else {
				if (trends != null && adapter.getCount() >= trends.getTotal())
					footerView.hide();
				else
					footerView.setState(0);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// A refresh hides the footer and shows the loading view only when the list is still
			// empty, so a pull on a filled list keeps its rows; a later page shows the footer's
			// loading state instead.
			if (offset == 0) {
				footerView.hide();
				if (adapter.getCount() == 0)
					loadingView.setState(BasicLoadingView.LoadState.Loading);
			} else {
				footerView.setState(2);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		protected final void onProgressUpdate(CommentTrendsEntity... result) {
			super.onProgressUpdate(result);
			// Only the cached first page is ever published; a null cached result leaves the
			// current data as it is.
			if (offset == 0 && result != null && result.length > 0) {
				if (result[0] != null) {
					trends = result[0];
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Rows come from trends.getComments(); the header and footer views are added to the list
	 * outside this adapter.
	 */
	final class CommentAdapter extends BaseAdapter {
		final CommentListFragment fragment = CommentListFragment.this;
		private LayoutInflater inflater;
		private int photoSize;

		private CommentAdapter(Activity context) {
			// Grid cell side scaled from the screen width, for example 1080 * 296 / 720 = 444
			// pixels on a 1080-pixel-wide screen.
			photoSize = ScreenSize.screenWidth * 296 / 720;
			inflater = context.getLayoutInflater();
		}

		@Override
		public final int getCount() {
			return trends != null ? trends.getComments().size() : 0;
		}

		@Override
		public final Object getItem(int position) {
			// Positions outside the comment list give null instead of throwing.
			return position < getCount() && position >= 0 ? trends
					.getComments().get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			Logger.debug("sound", "getview:" + position);
			CommentViewHolder holder = null;
			// New rows find all subviews once and keep them in a holder set as the tag; recycled
			// rows reuse that holder, so every branch below must set the visibility of the parts
			// it uses.
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = inflater.inflate(R.layout.comment_trends_item,
						null);
				holder.feedbackButton = (Button) convertView.findViewById(R.id.feedback);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.headImageView);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.timeTextView);
				holder.nickText = (TextView) convertView
						.findViewById(R.id.nickTextView);
				holder.cmtContent = (EmoticonsTextView) convertView.findViewById(R.id.cmtContent);
				holder.timelineContent = (LinearLayout) convertView.findViewById(R.id.timelineContent);
				holder.contentText = (EmoticonsTextView) convertView
						.findViewById(R.id.contentTxt);
				holder.topicImage = (ImageView) convertView
						.findViewById(R.id.topic_iv);
				
				holder.timeLineGroup=(LinearLayout) convertView.findViewById(R.id.timeLineGroupLayout);
				holder.gridPhotoLayout=(LinearLayout) holder.timeLineGroup.findViewById(R.id.grid_photo_layout);
				holder.lin2Layout=(LinearLayout) holder.gridPhotoLayout.findViewById(R.id.lin2);
				holder.singleImage=(ImageView) holder.timeLineGroup.findViewById(R.id.singleImage);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.singleImage.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				// The single image fills the width with a height scaled from the screen, for
				// example 1080 * 602 / 720 = 903 pixels.
				params.height = ScreenSize.screenWidth * 602 / 720;
				holder.singleImage.setLayoutParams(params);
				holder.photoImages[0]=(ImageView) holder.gridPhotoLayout.findViewById(R.id.img01);
				holder.photoImages[1]=(ImageView) holder.gridPhotoLayout.findViewById(R.id.img02);
				holder.photoImages[2]=(ImageView) holder.gridPhotoLayout.findViewById(R.id.img03);
				holder.photoImages[3]=(ImageView) holder.gridPhotoLayout.findViewById(R.id.img04);
				holder.moreLayout=(FrameLayout) holder.gridPhotoLayout.findViewById(R.id.moreLayout);
				holder.picCountText=(TextView) holder.gridPhotoLayout.findViewById(R.id.picCnt);
				
				// The first three grid cells get the square photoSize here, and moreLayout gets
				// the same size below.
				for(int index=0;index<holder.photoImages.length-1;index++)
				{
					 params = (LinearLayout.LayoutParams) holder.photoImages[index].getLayoutParams();
					 params.width=photoSize;
					 params.height=photoSize;
					 holder.photoImages[index].setLayoutParams(params);
				}
				 params = (LinearLayout.LayoutParams) holder.moreLayout.getLayoutParams();
				 params.width=photoSize;
				 params.height=photoSize;
				 holder.moreLayout.setLayoutParams(params);
				
				holder.playGroup=(RelativeLayout) convertView.findViewById(R.id.playGroupLayout);
				holder.voiceHolder = new VoicePlayer.VoiceViewHolder();
				// The holder id is the position the row was first created for; recycled rows keep
				// it.
				holder.voiceHolder.holderId = String.valueOf(position);
				holder.voiceHolder.timeText=(TextView) holder.playGroup.findViewById(R.id.duration);
				holder.voiceHolder.playIcon=(ImageView) holder.playGroup.findViewById(R.id.play);
				holder.voiceHolder.loadingBar=(ProgressBar) holder.playGroup.findViewById(R.id.pb3);
				holder.voiceHolder.bufferBar=(ProgressBar) holder.playGroup.findViewById(R.id.wavePro);
				
				convertView.setTag(holder);
			} else
				holder = (CommentViewHolder) convertView.getTag();
			// Per-row data binding starts here, run for new and recycled rows alike.
			final Comment comment = trends.getComments().get(position);
			// Listeners are created anew for each binding, so a recycled row never keeps the
			// previous comment's targets.
			holder.feedbackButton.setOnClickListener(new CommentReplyClickListener(this, comment));
			holder.timeText.setText(TimeUtil
					.getBeforeTimeStr(comment.time));
			if (comment.getUser() != null) {
				holder.nickText.setText(comment.getUser().nickname);
				imageLoader.displayImage(comment.getUser().getFace(),
						holder.headImage, headImageOptions);
				holder.headImage
						.setOnClickListener(new CommentUserClickListener(
								this, comment));
			}
			// Comments with ctype 50 get a colored label in front, built through Html.fromHtml,
			// while others show the plain content.
			if(comment.ctype == 50) {
				holder.cmtContent.setText(Html.fromHtml("<font color='#60D65B'>[捡贝壳]</font>" + comment.getContent()));
			} else {
				holder.cmtContent.setText(comment.getContent());
			}
			// Order of checks decides the layout: replies to my comment come first, then type 30
			// comments matched to a topic, then all others matched to a timeline by mid.
			if (comment.reply == 1) {
				holder.timeLineGroup.setVisibility(View.GONE);
				holder.playGroup.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);
				if (comment.getToContent() != null) {
					holder.contentText.setText(getColoredText("回复了我的评论: ",
							comment.getToContent()));
				}
			} else if (comment.getType() == 30) {
				holder.playGroup.setVisibility(View.GONE);
				Topic fitTopic = null;
				if (trends != null) {
					for (Topic topic : trends.getTopics()) {
						// Topics are matched by id against the comment's mid; without a match the
						// timeline block is hidden.
						if (topic.getId() == comment.mid) {
							fitTopic = topic;
							break;
						}
					}
				}
				if (fitTopic != null) {
					holder.contentText.setVisibility(View.VISIBLE);
					holder.contentText.setText(getColoredText("评论了我的帖子: ",
							fitTopic.getTitle()));
					// Topic type 1 shows the first picture's big URL in the topic image; other
					// topic types hide the timeline block.
					if (fitTopic.getType() == 1) {
						holder.singleImage.setVisibility(View.GONE);
						holder.gridPhotoLayout.setVisibility(View.GONE);
						holder.topicImage.setVisibility(View.VISIBLE);
						if (fitTopic.getPic() != null
								&& fitTopic.getPic().size() > 0) {
							String url = fitTopic.getPic().get(0).getBig();
							imageLoader.displayImage(url, holder.topicImage,
									defaultImageOptions);
						}
					} else {
						holder.timeLineGroup.setVisibility(View.GONE);
					}
				} else
					holder.timeLineGroup.setVisibility(View.GONE);
			} else {
				MessageTimeLine fitTimeLine = null;
				if (trends != null) {
					for (MessageTimeLine timeLine : trends
							.getMessageTimeLines()) {
						if (timeLine.getTid() == comment.mid) {
							fitTimeLine = timeLine;
							break;
						}
					}
				}
				if (fitTimeLine != null) {
					// One listener serves the timeline block, the voice block and the single
					// image; it tells them apart by view id.
					TimeLineClickListener listener = new TimeLineClickListener(
							fitTimeLine, comment.cid, comment.getType());
					holder.timeLineGroup.setOnClickListener(listener);
					holder.playGroup.setOnClickListener(listener);
					holder.singleImage.setOnClickListener(listener);

					switch (fitTimeLine.getType()) {
					case 1:// 文字
						holder.timeLineGroup.setVisibility(View.GONE);
						holder.playGroup.setVisibility(View.GONE);
						holder.contentText.setVisibility(View.VISIBLE);
						holder.contentText.setText(getColoredText("评论了我的动态: ",
								fitTimeLine.getContent()));
						break;
					case 2:// 图片
					case 9:
					{
						holder.contentText.setVisibility(View.VISIBLE);
						holder.contentText.setText(getColoredText("评论了我的动态: ",
								fitTimeLine.getContent()));
						holder.topicImage.setVisibility(View.GONE);
						holder.playGroup.setVisibility(View.GONE);
						holder.timeLineGroup.setVisibility(View.VISIBLE);
						ArrayList<ZiPaiFile> modes = fitTimeLine.getTimeLineModes();
						int size = modes.size();
						// Image count picks the layout: none hides both, one uses the large single
						// image, two shows the first grid row only, three or four show both rows,
						// and five or more go to bindMorePhotos.
						switch (size) {
					    case 0:
					    	holder.singleImage.setVisibility(View.GONE);
					    	holder.gridPhotoLayout.setVisibility(View.GONE);
					    	break;
					    case 1:
					    {//显示一张图片
					    	holder.singleImage.setVisibility(View.VISIBLE);
					    	holder.gridPhotoLayout.setVisibility(View.GONE);
					    	// The small image is used when present and the big one otherwise; the
					    	// same choice is made for every cell below.
					    	String src=modes.get(0).small;
					    	if(TextUtils.isEmpty(src))
					    		src=modes.get(0).big;
					    	imageLoader.displayImage(src, holder.singleImage, defaultImageOptions);
					    }
					    break;
					    case 2:
					    {//显示两张图片
					    	holder.singleImage.setVisibility(View.GONE);
					    	holder.gridPhotoLayout.setVisibility(View.VISIBLE);
					    	holder.lin2Layout.setVisibility(View.GONE);
					    	for(int index=0;index<size;index++)
					    	{
					    		String src=modes.get(index).small;
						    	if(TextUtils.isEmpty(src))
						    		src=modes.get(index).big;
						    	imageLoader.displayImage(src, holder.photoImages[index], defaultImageOptions);
					    	}
					    }
						break;
					    case 3:
					    case 4:
					    {//显示三四张
					    	holder.singleImage.setVisibility(View.GONE);
					    	holder.gridPhotoLayout.setVisibility(View.VISIBLE);
					    	holder.lin2Layout.setVisibility(View.VISIBLE);
					    	// With three images the more tile is INVISIBLE rather than GONE, so
					    	// the row keeps its layout; with four it shows the fourth image and
					    	// its count text is cleared.
					    	holder.moreLayout.setVisibility(size == 4 ? View.VISIBLE : View.INVISIBLE);
					    	holder.picCountText.setText("");
					    	for(int index=0;index<size;index++)
					    	{
					    		String src=modes.get(index).small;
						    	if(TextUtils.isEmpty(src))
						    		src=modes.get(index).big;
					    		holder.photoImages[index].setVisibility(View.VISIBLE);
						    	imageLoader.displayImage(src, holder.photoImages[index], defaultImageOptions);
					    	}
					    }
					    break;
					    default:
					    	bindMorePhotos(holder, modes);
					    break;
						}
					}
						break;
					case 3:// 语音
					{
						holder.contentText.setVisibility(View.VISIBLE);
						holder.contentText.setText(getColoredText("评论了我的动态: ",
								fitTimeLine.getContent()));
						ArrayList<NewVoiceModel> voices = fitTimeLine
								.getFsUsers();
						holder.timeLineGroup.setVisibility(View.GONE);
						holder.playGroup.setVisibility(View.VISIBLE);
						// A timeline without voice entries leaves the voice views as last bound.
						if (voices.size() > 0) {
							// The model is built only once per comment cid, so playback state held
							// by the shared model survives row recycling.
							if (voiceModels.isEmpty()
									|| !voiceModels
											.containsKey(comment.cid)) {
								NewVoiceModel voiceModel = new NewVoiceModel();
								voiceModel.mid = comment.cid;
								voiceModel.setUrl(voices.get(0).getUrl());
								voiceModel.time = voices.get(0).time;
								voiceModels.put(comment.cid, voiceModel);
							}
							voicePlayer.bindVoiceHolder(holder.voiceHolder, voiceModels.get(comment.cid));
						}
					}
						break;
					case 20:
					{
						bindVoiceLine(holder,fitTimeLine,comment);
					}
						break;
					default:
						holder.timeLineGroup.setVisibility(View.GONE);
						holder.playGroup.setVisibility(View.GONE);
						break;
					}
				} else {
					// With no matching timeline the row shows only the comment itself.
					holder.timeLineGroup.setVisibility(View.GONE);
					holder.playGroup.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		/** Five or more images: three cells plus a "more" tile with the remaining count. */
		private void bindMorePhotos(CommentViewHolder holder, ArrayList<ZiPaiFile> modes)
		{
			holder.singleImage.setVisibility(View.GONE);
			holder.gridPhotoLayout.setVisibility(View.VISIBLE);
			holder.lin2Layout.setVisibility(View.VISIBLE);
			holder.moreLayout.setVisibility(View.VISIBLE);
			// Shows the first three images and turns the fourth cell into a grey tile whose text
			// counts the rest; for example, 7 images show three plus a tile counting 4 more.
			for(int index=0;index<3;index++)
			{
				String src=modes.get(index).small;
				if(TextUtils.isEmpty(src))
					src=modes.get(index).big;
				imageLoader.displayImage(src, holder.photoImages[index], defaultImageOptions);
			}
			// The image is cleared before the grey background is set, so a recycled cell does not
			// show an earlier picture.
			holder.photoImages[3].setImageDrawable(null);
			holder.photoImages[3].setBackgroundColor(Color.parseColor("#FFEBEBEB"));
			holder.picCountText.setText("查看更多"+(modes.size()-3)+"张");
		}

		private void bindVoiceLine(CommentViewHolder holder,MessageTimeLine timeLine,Comment comment)
		{
			// Type 20 timelines show both the image grid and the voice player with the same count
			// rules as the image case, then bind the voice clip below.
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(getColoredText("评论了我的动态: ",
					timeLine.getContent()));
			holder.topicImage.setVisibility(View.GONE);
			holder.playGroup.setVisibility(View.VISIBLE);
			holder.timeLineGroup.setVisibility(View.VISIBLE);
			ArrayList<ZiPaiFile> modes = timeLine
					.getTimeLineModes();
			int size = modes.size();
			// As in the inline image case, more than four images show three cells plus a "more"
			// tile with the remaining count.
			switch (size) {
			case 0:
				holder.singleImage.setVisibility(View.GONE);
				holder.gridPhotoLayout.setVisibility(View.GONE);
				break;
			case 1:
			// 显示一张图片
			{
				holder.singleImage.setVisibility(View.VISIBLE);
				holder.gridPhotoLayout.setVisibility(View.GONE);
				String src = modes.get(0).small;
				if (TextUtils.isEmpty(src))
					src = modes.get(0).big;
				imageLoader.displayImage(src, holder.singleImage,
						defaultImageOptions);
			}
				break;
			case 2:
			// 显示两张图片
			{
				holder.singleImage.setVisibility(View.GONE);
				holder.gridPhotoLayout
						.setVisibility(View.VISIBLE);
				holder.lin2Layout.setVisibility(View.GONE);
				for (int index = 0; index < size; index++) {
					String src = modes.get(index).small;
					if (TextUtils.isEmpty(src))
						src = modes.get(index).big;
					imageLoader.displayImage(src,
							holder.photoImages[index],
							defaultImageOptions);
				}
			}
				break;
			case 3:
			case 4:
			// 显示三四张
			{
				holder.singleImage.setVisibility(View.GONE);
				holder.gridPhotoLayout
						.setVisibility(View.VISIBLE);
				holder.lin2Layout
						.setVisibility(View.VISIBLE);
				holder.moreLayout
						.setVisibility(size == 4 ? View.VISIBLE : View.INVISIBLE);
				holder.picCountText.setText("");
				for (int index = 0; index < size; index++) {
					String src = modes.get(index).small;
					if (TextUtils.isEmpty(src))
						src = modes.get(index).big;
					holder.photoImages[index]
							.setVisibility(View.VISIBLE);
					imageLoader.displayImage(src,
							holder.photoImages[index],
							defaultImageOptions);
				}
			}
				break;
			default:
				bindMorePhotos(holder, modes);
				break;
			}
			// Voice binding follows the same once-per-cid caching as the type 3 case.
			ArrayList<NewVoiceModel> voices = timeLine
					.getFsUsers();
			if (voices.size() > 0) {
				if (voiceModels.isEmpty()
						|| !voiceModels.containsKey(comment.cid)) {
					NewVoiceModel voiceModel = new NewVoiceModel();
					voiceModel.mid = comment.cid;
					voiceModel.setUrl(voices.get(0).getUrl());
					voiceModel.time = voices.get(0).time;
					voiceModels.put(comment.cid, voiceModel);
				}
				voicePlayer.bindVoiceHolder(holder.voiceHolder, voiceModels.get(comment.cid));
			}
		}
	}

	/**
	 * Holds the found subviews of one row; photoImages has four cells, the fourth sitting in the
	 * grid's second row.
	 */
	final class CommentViewHolder {
		ImageView headImage;
		TextView nickText;
		Button feedbackButton;
		TextView timeText;
		LinearLayout timelineContent;
		EmoticonsTextView cmtContent;
		EmoticonsTextView contentText;
		ImageView topicImage;
		
		LinearLayout timeLineGroup;
		LinearLayout gridPhotoLayout;
		LinearLayout lin2Layout;
		ImageView singleImage;
		ImageView[] photoImages=new ImageView[4];
		FrameLayout moreLayout;
		TextView picCountText;
		
		RelativeLayout playGroup;
		VoicePlayer.VoiceViewHolder voiceHolder;
	}

	/**
	 * Carries the timeline, comment cid and comment type of one row, so a tap acts on the data of
	 * the row it was bound for.
	 */
	private final class TimeLineClickListener implements OnClickListener {
		private MessageTimeLine timeLine;
		private long cid;
		int type;

		private TimeLineClickListener(final MessageTimeLine timeLine,
				long cid, int type) {
			this.timeLine = timeLine;
			this.cid = cid;
			this.type = type;
		}

		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.timeLineGroupLayout:
			case R.id.singleImage:
			{
				// Type 30 comments and type 10 timelines open nothing; all others open the picture
				// browser with the timeline's image files.
				if (type==30||timeLine.getType()==10) {
				} else {
					Intent intent = new Intent(getActivity(),
							BrowserBigPicActivity.class);
					intent.putParcelableArrayListExtra("files",
							timeLine.getTimeLineModes());
					startActivity(intent);
				}
			}
				break;
			case R.id.playGroupLayout: {
				// Starts a TopicInfoTask for the timeline's tid, then plays the clip cached under
				// the comment cid, or shows a toast when none was cached.
				AsyncTaskExecutor.executeOnPool(new TopicInfoTask(timeLine
						.getTid()), new Void[0]);
				if (voiceModels.containsKey(cid))
					voicePlayer.play(voiceModels.get(cid));
				else
					AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", Toast.LENGTH_SHORT);
			}
				break;
			case R.id.gameIcon: {
				if (timeLine != null) {
					if (timeLine.getPluginInfo() != null) {
						// App id 2 opens only when a local plugin record exists and has usePlugin
						// set to 1; ids 4 and 5 do nothing; any other id goes to openPlugin, which
						// shows a toast when no record is found.
						switch (timeLine.getPluginInfo().appid) {
						case 2: {
							PluginInfo plugin = LocalDbManager.getInstance()
									.loadPlugin(timeLine.getPluginInfo().appid);
							if (plugin != null && plugin.usePlugin == 1) {
								openPlugin(plugin, timeLine);
							}
						}
							break;
						case 4:
						case 5:
							break;
						default: {
							PluginInfo plugin = LocalDbManager.getInstance().loadPlugin(
									timeLine.getPluginInfo().appid);
							openPlugin(plugin, timeLine);
						}
							break;
						}
					}
				}
			}
				break;
			}
		}
	}
}

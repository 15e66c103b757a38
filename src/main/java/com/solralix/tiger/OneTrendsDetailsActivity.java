/*
 * Shows one trend (a post) in detail: a header with the author, time, text, pictures or voice and
 * like/comment buttons, above a paged list of either its comments or, in "liked me" mode, the
 * users who liked it. onCreate reads the trend and author from the launching Intent, builds the
 * header and a report popup, picks one adapter by mode and loads from offset 0. CommentLoadTask
 * fetches 20 rows per page and replaces or appends adapter data; pull-to-refresh restarts at 0 and
 * load-more at the current row count. Likes run through RelationTask and LikeCallback, replies
 * through ReplyCommentActivity with request code 11, and both update the trend's counters and fill
 * resultIntent, which the back key returns to the caller.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.adapter.ImagePreviewAdapter;
import com.solralix.tiger.adapter.TrendLikeUserAdapter;
import com.solralix.tiger.adapter.TrendsCommentAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.CommentAttachment;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.TrendLikeUser;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RelationTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.dialog.ListMenuDialog;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.EmoticonsTextView;
import com.solralix.widget.MyGridView;
import com.loopj.android.http.RequestParams;
import com.obvinor.plugin.DefaultPluginStateListener;
import com.obvinor.plugin.PluginLauncher;
import com.obvinor.plugin.PluginStateListener;
import com.obvinor.remote.entity.GodUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Inherits pullListView, listView, footerView, loadingView and titleBar from the pull-list base.
 * The activity is also the picture grid's item listener; taps on list rows go to
 * commentItemClickListener instead.
 */
public class OneTrendsDetailsActivity extends BaseOnlyPullListViewActivity implements AdapterView.OnItemClickListener {
	private PluginLauncher pluginLauncher;
	private ImageView dividerIv;
	ListMenuDialog dialog;
	
	NewTrendsModel trend;
	/**
	 * huid is the trend's author, taken from the "huid" extra or from trend.other.uid. Comparing
	 * it with the current user's id decides whether the like button opens the likers list or sends
	 * a like.
	 */
	long huid, touid;
	private String headFace, userName;
	/**
	 * Row index of this trend in the caller's list, -1 when the extra is missing; it is sent back
	 * as "trend_position" so the caller can update that row.
	 */
	private int clickPosition = -1;
	/**
	 * Set once in onCreate; it chooses the title, the request URL and parameters, the adapter and
	 * the empty-state text for the life of the screen.
	 */
	private boolean showLikeMe;
	
	private ImageView headIv;
	private TextView nameTv, dateTv;
	private EmoticonsTextView contentTv;
	private MyGridView gridView;
	private EmoticonsTextView commentContentTv;
    private TextView likeContentTv;
	private RelativeLayout voiceLayout;
	private ImageView likeIcon;
	private TextView likeTv;
	TextView commentTv;
	private LinearLayout likeLayout, commentLayout;
	private LinearLayout blankLayout;
	TextView commentHeader;
	
	private View headerView;
	private VoicePlayer audioPlayer;
	private VoicePlayer.VoiceViewHolder voiceHolder;
	LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Kept so onLoadMore can skip while a page is still running, and so onDestroy can cancel it.
	 */
	private CommentLoadTask loadTask;
	private RelationTask likeTask;
	/**
	 * Holds only the most recently loaded page, not the whole list; the adapters accumulate the
	 * rows.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private ArrayList<TrendLikeUser> likeUsers = new ArrayList<TrendLikeUser>();
	TrendsCommentAdapter commentAdapter;
	private TrendLikeUserAdapter likeAdapter;
	
	private PluginStateListener pluginHandler;
	private BeikeDialog loadingDialog;
	
	PopupWindow menuPopup;
	/**
	 * Stays null until a like result or a reply comes back, so pressing back with no changes
	 * returns RESULT_OK with no data.
	 */
	Intent resultIntent = null;
	long targetId;
	
    private AdapterView.OnItemClickListener commentItemClickListener = new OneTrendsDetailsItemClickListener(this);
    /**
     * Server-side total from the last page, compared with the adapter's row count to decide
     * whether more pages exist.
     */
    private int totalCount;

	/**
	 * 评论长按菜单项，动态主人或评论作者可删除
	 */
	static String[] getCommentMenuItems(OneTrendsDetailsActivity activity, Comment comment) {
		// When the current user owns the trend or wrote the comment, the three-item array with
		// delete first is returned, otherwise only reply and report; item positions therefore
		// differ by one between the two arrays.
		String[] items = {"回复", "举报"};
		return activity.huid == SolraLixTigerApp.getInstance().getMuid() || comment.user.uid == SolraLixTigerApp.getInstance().getMuid()
				? new String[]{"删除", "回复", "举报"} : items;
	}

	/**
	 * Does nothing if the popup was never built. Otherwise it closes a visible popup and shows it
	 * again at the bottom centre with zero offsets; a freshly inflated layout is passed only as
	 * the anchor argument.
	 */
	static void showReportPopup(OneTrendsDetailsActivity activity) {
		if (activity.menuPopup != null) {
			if (activity.menuPopup.isShowing()) {
				activity.menuPopup.dismiss();
			}
			activity.menuPopup.showAtLocation(activity.inflater.inflate(R.layout.new_trends_item_common, null),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 加载最新评论
	 */
	private void loadComments(int start){
		// Each call replaces loadTask. The start argument is a row offset, so 0 means first page
		// or refresh and, for example, 20 asks for the second page of 20.
		loadTask = new CommentLoadTask(start);
		AsyncTaskExecutor.executeOnPool(loadTask);
	}

	/**
	 * Runs one page request off the main thread and applies the result to the active adapter, the
	 * header count, the footer and the empty state.
	 */
	final class CommentLoadTask extends AsyncTask<Void, String, BeibeiBase<CommentAttachment>>{
		boolean refreshing 	= false;
		int start = 0;

		public CommentLoadTask(int start){
			// The constructor always sets this flag, so every completed load also ends a
			// pull-to-refresh gesture.
			this.refreshing 	= true;
			this.start = start;
		}

		@Override
		protected BeibeiBase<CommentAttachment> doInBackground(Void... params) {
			BeibeiBase<CommentAttachment> result = null;
			JSONObject jsonObject = null;
			if (trend != null) {
				// Liked-me mode sends the current user's id as both uid and touid with the trend
				// id. Comment mode sends the author's huid instead. Both request pages of 20.
				if (showLikeMe) {

					String url = ApiUrls.GET_COLL_DETAIL;
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
					map.put("touid", SolraLixTigerApp.getInstance().getMuid()+"");
					map.put("start", start+"");
					map.put("size", "20");
					map.put("tid",trend.tid+"");
					// If no JSON comes back, result stays null and onPostExecute leaves the
					// adapters and header text unchanged.
					jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(map, url), true,false);
					if (jsonObject != null) {
						result = CommentAttachment.getCommentList(jsonObject.toString());
					}
				}else {
					String url = ApiUrls.GET_TRENDS_COMM;
				    HashMap<String, String> map = new HashMap<String, String>();
				    map.put("huid", huid+"");
				    map.put("tid", trend.tid+"");
				    map.put("start", start+"");
				    map.put("size", "20");
				    jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(map, url), true,false);
				    if (jsonObject != null)
					    result = CommentAttachment.getCommentList(jsonObject.toString());
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				BeibeiBase<CommentAttachment> result) {
			super.onPostExecute(result);
			
			if(refreshing)
				pullListView.onRefreshComplete();
			
			if(result != null && result.attachment != null){
				comments = result.attachment.comments;
				totalCount = result.attachment.total;				
				// Offset 0 replaces the adapter's data (first load or refresh); any other offset
				// appends, so a load with start 20 adds the second page below the first.
				if(start == 0){
					if (showLikeMe) {
						likeUsers = result.attachment.collUsers;
						likeAdapter.setData(likeUsers);
					}else {
					    commentAdapter.setComments(comments);
					}
				} else {
					if (showLikeMe) {
						likeUsers = result.attachment.collUsers;
						likeAdapter.addData(likeUsers);
					}else {
					    commentAdapter.addComments(comments);
					}
				}
				
				// The header always shows the server total, not the number of rows loaded so far.
				if (showLikeMe) {
					commentHeader.setText("全部赞("+ result.attachment.total+")");
				}else {					
				    commentHeader.setText("全部评论("+ result.attachment.total+")");
				}
			}
			// Only one adapter is ever filled, and the other keeps its initial empty list, so this
			// checks whether the active list is empty.
			if (commentAdapter.getCount() == 0 && likeAdapter.getCount() == 0) {
				footerView.hide();
				if (showLikeMe) {
					loadingView.updateState(BasicLoadingView.LoadState.TheEnd, "暂无赞我的人");
				}else {					
				    loadingView.updateState(BasicLoadingView.LoadState.TheEnd, "还没有人评论，快来抢沙发");
				}
				commentHeader.setVisibility(View.GONE);
				// Puts the empty message midway in the space below the header: with a list 1000px
				// tall and a header 400px tall, the top margin is (1000-400)/2+400 = 700. This is
				// skipped when the list is not laid out yet (height 0) or the header is taller
				// than the list.
				int listHeight = listView.getHeight();
				int headerHeight = headerView.getHeight();
				if(listHeight != 0 && listHeight >= headerHeight){
					int h = (listHeight - headerHeight) / 2;
					h += headerHeight;
					FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
					p.setMargins(0, h, 0, 0);
					p.gravity = Gravity.CENTER_HORIZONTAL;
					loadingView.setLayoutParams(p);
					loadingView.requestLayout();
				}
			}else {
				// The unused adapter always counts 0, so this reduces to the active adapter
				// holding fewer rows than the total. With 45 total and 40 loaded, the footer stays
				// ready for another page; at 45 it is hidden.
				if(commentAdapter.getCount() < totalCount && likeAdapter.getCount() < totalCount){
					footerView.setState(0);
				}else
					footerView.hide();
				
				loadingView.setState(BasicLoadingView.LoadState.Idle);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A first-page load hides the footer and shows the central loading state. A later page
			// only switches the footer to its loading state (2).
			if (start == 0) {
				footerView.hide();
				if (commentAdapter.getCount() == 0 || likeAdapter.getCount() == 0) {					
				    loadingView.setState(BasicLoadingView.LoadState.Loading);
				}
			}else {
				footerView.setState(2);
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// The trend arrives without its pictures; they come separately as the parcelable
			// "model_pic" list and are attached to trend.other.pic here.
			trend = (NewTrendsModel)intent.getSerializableExtra("model");
			ArrayList<NewZiPaiFile> list = intent.getParcelableArrayListExtra("model_pic");
			if (trend.other == null) {
				trend.other = new NewTrendsOther();
			}
			trend.other.pic = list;
			huid = intent.getLongExtra("huid", 0);
			headFace = intent.getStringExtra("headface");
			userName = intent.getStringExtra("name");
			clickPosition = getIntent().getIntExtra("user_click_position", -1);
			
			// When the caller passes no avatar, the author's id, avatar and nickname are taken
			// from the trend itself.
			if (headFace == null || headFace.equals("")) {
				huid = trend.other.uid;
				headFace = trend.other.face;
				userName = trend.other.nick;
			}
			showLikeMe = intent.getBooleanExtra("isShowLikeMe", false);
		}
		
		inflater = this.getLayoutInflater();
		
		audioPlayer = new VoicePlayer();
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		pluginHandler = new DefaultPluginStateListener(this);
		
		showLeftButton();
		setRightButtonVisible(true);

		setLoadMoreEnabled(true);
		
		// In liked-me mode the right title button, which otherwise posts a comment, is hidden.
		if (showLikeMe) {
            setTitleText("赞我的人");
            titleBar.getRightButton().setVisibility(View.GONE);
		}else {			
		    setTitleText("动态详情");
		    titleBar.getRightButton().setText("发评论");
		}


		titleBar.getLeftButton().setOnClickListener(new OneTrendsDetailsFinishClickListener(this));
		titleBar.getRightButton().setOnClickListener(new OneTrendsDetailsReplyClickListener(this));

		// The header reuses the list-item layout of a trend. It is added as the list's first
		// header and commentHeader as the second, so adapter rows come after both.
		headerView = inflater.inflate(R.layout.new_trends_item_common, null);

		//style info
		blankLayout = (LinearLayout) headerView.findViewById(R.id.blay);
		dividerIv = (ImageView) headerView.findViewById(R.id.new_trends_divider_iv);
		
		headIv = (ImageView) headerView.findViewById(R.id.head_iv);
		nameTv = (TextView) headerView.findViewById(R.id.name_tv);
		dateTv = (TextView) headerView.findViewById(R.id.date_tv);
		contentTv = (EmoticonsTextView) headerView.findViewById(R.id.content_tv);

		gridView = (MyGridView) headerView.findViewById(R.id.gridView);
        likeContentTv = (TextView) headerView.findViewById(R.id.like_content_tv);
		commentContentTv = (EmoticonsTextView) headerView.findViewById(R.id.comment_content_tv);
		voiceLayout = (RelativeLayout) headerView.findViewById(R.id.trends_voice_rl);

		likeLayout = (LinearLayout) headerView.findViewById(R.id.trends_like_ll);
		commentLayout = (LinearLayout) headerView.findViewById(R.id.trends_comment_ll);
		likeIcon = (ImageView) headerView.findViewById(R.id.lickkeep_status_iv);
		likeTv = (TextView) headerView.findViewById(R.id.trends_like_tv);
		commentTv = (TextView) headerView.findViewById(R.id.trends_comment_tv);

		// The holder id "1" and these views let audioPlayer show duration, play state and
		// buffering for the trend's single voice clip.
		voiceHolder = new VoicePlayer.VoiceViewHolder();
		voiceHolder.holderId = "1";
		voiceHolder.timeText = (TextView) headerView.findViewById(R.id.duration);
		voiceHolder.playIcon = (ImageView) headerView.findViewById(R.id.play);
		voiceHolder.loadingBar = (ProgressBar) headerView.findViewById(R.id.pb3);
		voiceHolder.bufferBar = (ProgressBar) headerView.findViewById(R.id.wavePro);

        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        headIv.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

		//add item click listener


		gridView.setOnItemClickListener(this);

		listView.addHeaderView(headerView);

		//add the comment header
		commentHeader = new TextView(this);
		// A fixed 27dp strip above the rows; its text is replaced with the total once a page
		// loads.
		AbsListView.LayoutParams hLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(27.0F));
		commentHeader.setLayoutParams(hLp);
		commentHeader.setBackgroundColor(getResources().getColor(R.color.global_activity_bg));
		commentHeader.setPadding(AppUtils.dpToPx(13.0F), 0, 0, 0);
		commentHeader.setText("全部评论");
		commentHeader.setTextColor(0xff909090);
		commentHeader.setGravity(Gravity.CENTER_VERTICAL);
		listView.addHeaderView(commentHeader);

		listView.setOnItemClickListener(commentItemClickListener);

		imageLoader.displayImage(headFace, headIv, displayOptions);

		nameTv.setText(userName==null?"":userName);
		dateTv.setText(TimeUtil.getBeforeTimeStr(trend.time));
		
		likeContentTv.setVisibility(View.GONE);
		commentContentTv.setVisibility(View.GONE);
		
		if (trend != null) {
			if (trend.other == null) {
				trend.other = new NewTrendsOther();
			}
			updateLikeButton();
			
			// A positive reply count shows as a number, otherwise the button shows its placeholder
			// label; onActivityResult repeats this rule.
			if (trend.other.count > 0) {
				commentTv.setText(String.valueOf(trend.other.count));
			}else {
                commentTv.setText("评论");
            }

			//内容
		    if (!TextUtils.isEmpty(trend.content)) {
		    	contentTv.setText(trend.content);
		    	contentTv.setVisibility(View.VISIBLE);
		    }else {
		    	contentTv.setVisibility(View.GONE);
			}

            // Type 1 is text only, types 2 and 9 show the picture grid, type 3 shows the voice
            // bar, and type 20 shows both. Other types leave the grid and voice bar as inflated.
            // For voice, the first clip's play_status is reset to 0 before it is bound.
            if (trend.type == 1) {//文本
    			gridView.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);
			}else if (trend.type == 9 ||
					trend.type == 2) {
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(new ImagePreviewAdapter(inflater, trend.other.pic));
				
				voiceLayout.setVisibility(View.GONE);
			}else if(trend.type == 3) {//声音

				gridView.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.VISIBLE);
				
			    if (trend.other.sound != null && trend.other.sound.size() > 0) {
				    trend.other.sound.get(0).play_status = 0;
				    audioPlayer.bindVoiceHolder(voiceHolder, trend.other.sound.get(0));
			    }

			}else if(trend.type == 20) {//图片声音
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(new ImagePreviewAdapter(inflater, trend.other.pic));
				
				voiceLayout.setVisibility(View.VISIBLE);

				if (trend.other.sound != null && trend.other.sound.size() > 0) {
				    trend.other.sound.get(0).play_status = 0;
				    audioPlayer.bindVoiceHolder(voiceHolder, trend.other.sound.get(0));
				}
			}

		}
		
		// Builds the report popup with three reasons and hides the fourth slot. Each reason's
		// click reaches onClick, which sends that label's text as the report content.
		View view  = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		
		TextView textView = (TextView) view.findViewById(R.id.popup_text01);
		textView.setOnClickListener(this);
		textView.setText("色情信息");
		textView = (TextView) view.findViewById(R.id.popup_text02);
		textView.setText("广告宣传");
		textView.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.popup_text03);
		textView.setText("令人反感内容");
		textView.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.popup_text04);
		textView.setVisibility(View.GONE);

		// A background drawable is set so that the focusable popup can close on an outside touch
		// or the back key.
		menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		menuPopup.setAnimationStyle(R.style.reportDialog);

		// The local likeUsers list belongs only to the adapter; the field of the same name is
		// replaced when the first liked-me page arrives.
		commentAdapter = new TrendsCommentAdapter(this, huid);
		ArrayList<TrendLikeUser> likeUsers = new ArrayList<TrendLikeUser>();
		likeAdapter = new TrendLikeUserAdapter(this, likeUsers);
		
		if (showLikeMe) {
			listView.setAdapter(likeAdapter);
		}else {			
		    listView.setAdapter(commentAdapter);
		}
		
		// The detail header hides the divider, the like/comment summary lines and the comment
		// button. Comments are started from the title bar's right button instead.
		dividerIv.setVisibility(View.GONE);
		likeContentTv.setVisibility(View.GONE);
		commentContentTv.setVisibility(View.GONE);
		blankLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);

		loadComments(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the page and like tasks so their callbacks do not touch views after destroy, and
		// stops any voice playback.
		AsyncUtils.cancelTasks(loadTask,likeTask);
		audioPlayer.stopPlayback();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position becomes the starting index in the full-size viewer, which receives the
		// whole picture list.
		Intent intent = new Intent(this, BrowserBigPicActivity.class);
		intent.putExtra("files", trend.other.pic);
		intent.putExtra("index", position);
		startActivity(intent);
	}

    /**
     * 喜欢回调
     */
    private final class LikeCallback implements TaskCallback {
    	
    	NewTrendsModel trend;
    	
    	public LikeCallback(NewTrendsModel trend) {
    		this.trend = trend;
		}
        @Override
        public final void onStart() {
        	loadingDialog	= DialogUtils.createMessagePopup(OneTrendsDetailsActivity.this, "提交中...");
    		loadingDialog.show();
        }
        @Override
        public final void onResult(Object result) {
        	XResult xresult = (XResult)result;
    		if(loadingDialog != null)
    			loadingDialog.dismiss();
    		
    		if(xresult != null){
    			// Status 200 marks the trend as liked, adds 1 to praise and appends the current
    			// admin nickname to the likers' names when one exists, then restyles the button.
    			// Any other status shows the server's message.
    			if(xresult.status == 200){
    				AppUtils.showToast(SolraLixTigerApp.getInstance(), "已赞！", Toast.LENGTH_SHORT);
					trend.other.collect	= 1;
					trend.other.praise	+= 1;
					
					if(SolraLixTigerApp.getInstance().adminInfo != null && SolraLixTigerApp.getInstance().adminInfo.nickname != null){
						String admin = SolraLixTigerApp.getInstance().adminInfo.nickname;
						if(trend.other.znicks == null)
							trend.other.znicks = new ArrayList<String>();
						trend.other.znicks.add(admin);
					}
					updateLikeButton();
					
    			}else
    				AppUtils.showToast(SolraLixTigerApp.getInstance(), xresult.message, Toast.LENGTH_SHORT);

    			// Extras are written for any non-null result, including a refusal, so the caller
    			// always receives the current collect and praise values.
    			if(resultIntent == null)
    				resultIntent = new Intent();
    			resultIntent.putExtra("collect", trend.other.collect);
    			resultIntent.putExtra("praise", trend.other.praise);
    			resultIntent.putExtra("trend_position", clickPosition);
    		}else
    			AppUtils.showToast(SolraLixTigerApp.getInstance(), "赞失败！", Toast.LENGTH_SHORT);
    		
    		
        }

        @Override
        public final void onProgress(Object[] parameters) {

        }
        @Override
        public final void onCancel() {
        	// Cancellation only closes the dialog; the trend's counters stay unchanged.
        	if(loadingDialog != null)
    			loadingDialog.dismiss();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(pluginLauncher != null)
			PluginLauncher.handleResult(requestCode, data);
		
		// Request code 11 is used both by the comment button and by replyToComment, so either kind
		// of reply lands here.
		if(requestCode == 11 && resultCode == RESULT_OK){
			// After a reply is posted, the incremented count is raised to the rows already in the
			// comment adapter if it falls below them. The reload started below refreshes the list
			// but not this counter.
			trend.other.count += 1;
			if(trend.other.count < commentAdapter.getCount())
				trend.other.count = commentAdapter.getCount();
			
			if (trend.other.count > 0) {
				commentTv.setText(String.valueOf(trend.other.count));				
			}else {
            	commentTv.setText("评论");
			}
			// Reloads from offset 0 so the new reply appears in the list.
			loadComments(0);
			
			if(resultIntent == null)
				resultIntent = new Intent();
			
			// The caller receives the new reply count, the reply text when data is present, and
			// the unchanged like state alongside it.
			resultIntent.putExtra("replyCount", trend.other.count);
			if(data != null)
				resultIntent.putExtra("replyContent", data.getStringExtra("content"));
			resultIntent.putExtra("trend_position", clickPosition);
			resultIntent.putExtra("collect", trend.other.collect);
			resultIntent.putExtra("praise", trend.other.praise);
			
			
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-to-refresh always reloads the first page and replaces the adapter data.
		loadComments(0);
	}

	@Override
	public void onLoadMore() {
		if (showLikeMe) {
			// A new page starts only after a previous task exists and has stopped running, which
			// blocks overlapping loads. The offset is the active adapter's row count, so with 20
			// rows shown the next request uses start 20.
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			    if(commentAdapter.getCount() < totalCount){
				    loadComments(likeAdapter.getCount());
			    }
		    }
		}else {
			if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			    if(commentAdapter.getCount() < totalCount){
				    loadComments(commentAdapter.getCount());
			    }
		    }

		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns resultIntent, null or filled, with RESULT_OK, so the caller can update its
		// row without reloading.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_OK, resultIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts the user, trend and comment ids. The dialog and the row position go to the response
	 * handler, which receives the server's answer.
	 */
	public final void deleteComment(final int position, long tid, long cid) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("tid", String.valueOf(tid));
		params.put("cid", String.valueOf(cid));
		final BeikeDialog dialog	= DialogUtils.createMessagePopup(this, "删除中...");
		dialog.show();
		ApiClient.post(ApiUrls.DEL_TRENDS_COMM, params, new OneTrendsDeleteCommentResponseHandler(this, dialog, position));
	}
	
	/**
	 * pid carries the replied-to comment's id, unlike the plain comment button, which sends 0.
	 * Request code 11 lets onActivityResult count the reply.
	 */
	public final void replyToComment(Comment comment) {
		Intent i = new Intent(this, ReplyCommentActivity.class);
		i.putExtra("uid", huid);
		i.putExtra("tid", trend.tid);
		i.putExtra("pid", comment.cid);
		i.putExtra("nick", nameTv.getText().toString());
		startActivityForResult(i, 11);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		case R.id.trends_action_btn:
			
			// Type 7 trends open a plugin. The plugin record is looked up locally by appid; state
			// 100 launches it with the author as the user, while states 0 and 50 show their state.
			// Every type 7 path returns here.
			if (trend.type == 7) {
				if(trend.other.gtm != null){
					PluginInfo pInfo	= LocalDbManager.getInstance().loadPlugin(trend.other.gtm.appid);
					if(pInfo != null){
						switch (pluginHandler.checkState(pInfo)) {
						case 100:
							pluginLauncher = new PluginLauncher(this,new GodUser(huid, userName, headFace));
							pluginLauncher.bindPlugin(pInfo.appaction);
							break;
						case 0:
							pluginHandler.showState(0, pInfo);
							break;
						case 50:
							pluginHandler.showState(50, pInfo);
							break;
						default:
							break;
						}
						return;
					}
					AppUtils.showToast(this, "插件信息获取失败！", Toast.LENGTH_SHORT);
					return;
				}
				
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "获取插件信息失败！", Toast.LENGTH_SHORT);
				return;
			}else if (trend.type == 14||
					trend.type == 17||
		            trend.type == 15||trend.type==18) {
				Intent intent = new Intent(this, TopicCommentListActivity.class);
			    intent.putExtra("tid", trend.other.did);
			    startActivity(intent);
			}else if (trend.type == 12) {
				
			}else if (trend.type == 11) {
				
			}
			
			break;
			
		case R.id.popup_text01:
		case R.id.popup_text02:
		case R.id.popup_text03:
			
			// The clicked label's text is the report reason. The request uses type "6" with touid
			// and targetId.
			String reportContent = ((TextView)v).getText().toString();
			
			if(menuPopup != null || menuPopup.isShowing())
				menuPopup.dismiss();
			RequestParams params = new RequestParams();
			params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");				
			params.put("touid", touid + "");
        	params.put("id", targetId + "");
        	params.put("type", "6");
			params.put("content", reportContent);
			final BeikeDialog dialog = DialogUtils.createMessagePopup(this, "请稍后...");
			dialog.show();
			ApiClient.post(ApiUrls.USER_REPORT, params, new OneTrendsReportResponseHandler(this, dialog));
			
			break;
				case R.id.trends_like_ll:

					// On one's own trend, the like button opens a second copy of this screen in
					// liked-me mode instead of liking.
					if(huid == (SolraLixTigerApp.getInstance().getMuid())){
						
						Intent intent = new Intent(this,OneTrendsDetailsActivity.class);
						NewTrendsModel model = new NewTrendsModel();
						ArrayList<NewZiPaiFile> list = new ArrayList<NewZiPaiFile>();
						list = trend.other.pic;
						// model.other is the same object as trend.other, so setting pic to null
						// also clears the pictures of the trend shown here until they are put back
						// after the screen starts. They are kept in list and sent as "model_pic".
						model.other = trend.other;
						model.other.pic = null;
						model.type = trend.type;
						model.content = trend.content;
						model._id = trend._id;
						model.status = trend.status;
						model.tid = trend.tid;
						model.time = trend.time;
						
						intent.putExtra("model", model);
						intent.putParcelableArrayListExtra("model_pic", list);
						intent.putExtra("huid", huid);
						intent.putExtra("headface", headFace);
						intent.putExtra("name", userName);
						intent.putExtra("isShowLikeMe", true);
						startActivity(intent);
						// Puts the pictures back on this screen's trend, since model.other shares
						// this object.
						trend.other.pic = list;
						return;
					}else {
						
						// A trend with status 10 accepts neither likes nor new comments; the tap
						// is ignored.
						if (trend.status == 10) {
							break;
						}
						// An already-liked trend only shows the liked toast, and no request is
						// sent.
						if (trend.other.collect == 1) {
							AppUtils.showToast(SolraLixTigerApp.getInstance(), "已赞！", Toast.LENGTH_SHORT);
							return;
						}
						
						LikeCallback likeCallback = new LikeCallback(trend);
						// Likes the trend for its author and id. The task is kept in likeTask so
						// onDestroy can cancel it.
						likeTask = new RelationTask(likeCallback,huid,trend.tid);
						AsyncTaskExecutor.executeOnPool(likeTask);
					}
			
			
			break;
			
		case R.id.trends_comment_ll:
			if (trend.status == 10) {
				break;
			}
			Intent intent = new Intent(this, ReplyCommentActivity.class);	
			intent.putExtra("uid", huid); 
			intent.putExtra("tid", trend.tid);
			// pid 0 posts a top-level comment rather than a reply to an existing one.
			intent.putExtra("pid", 0L);
			startActivityForResult(intent, 11);
			
			break;
		case R.id.head_iv:
			// Opens TheGodMainActivity for the trend's author id.
			TheGodMainActivity.launch(this, huid);
			break;
			
		case R.id.trends_voice_rl:
			// Only the first voice clip is played; a trend without clips shows a failure toast.
			if (trend.other.sound != null && trend.other.sound.size() > 0) {
				audioPlayer.play(trend.other.sound.get(0));
			}else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", Toast.LENGTH_SHORT);
            }
			
			break;	
		}
	}
	
	/**
	 * Three looks: an unliked trend by someone else and the user's own trend both show the normal
	 * like button. A trend by someone else that is already liked shows the highlighted button with
	 * the praise count, so praise 5 with collect 1 shows "5" in white. If the colour list fails to
	 * parse, the text keeps its previous colour.
	 */
	private void updateLikeButton(){
		if(trend.other.collect != 1 && huid != SolraLixTigerApp.getInstance().getMuid()){
			XmlResourceParser csl	= this.getResources().getXml(R.drawable.universal_btn_text_style);
			try{
				ColorStateList ccc = ColorStateList.createFromXml(this.getResources(), csl);
				likeTv.setTextColor(ccc);
			}catch(Exception ex){
			}
			likeLayout.setBackgroundResource(R.drawable.universal_btn_style);
			likeTv.setText("赞");
			likeIcon.setImageResource(R.drawable.new_trends_like_icon);
		}else if(huid == SolraLixTigerApp.getInstance().getMuid()) {

			XmlResourceParser csl	= this.getResources().getXml(R.drawable.universal_btn_text_style);
			try{
				ColorStateList ccc = ColorStateList.createFromXml(this.getResources(), csl);
				likeTv.setTextColor(ccc);
				
			}catch(Exception ex){
			}
			likeLayout.setBackgroundResource(R.drawable.universal_btn_style);
			likeTv.setText("赞");
			likeIcon.setImageResource(R.drawable.new_trends_like_icon);
		}else{
			likeLayout.setBackgroundResource(R.drawable.new_trends_common_light);
			likeTv.setText(String.valueOf(trend.other.praise));
			likeIcon.setImageResource(R.drawable.new_trends_likekeep_icon);
			likeTv.setTextColor(this.getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the menu dialog when it is still visible as the screen stops.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}	
	
}

/*
 * Runs the screen titled 管理贝窝, where a pull-to-refresh list carries a header with a name, intro,
 * logo and member count, filled from a GET_MY_CREATED request for the app's muid. The list body
 * comes from requestData, which picks a branch by type: a topics query for type 1, a members query
 * for type 15, or a delayed handler message for type 10. start, mode and requestHandle are the
 * shared paging state: onRefresh resets them, and loadMore advances them in steps of 20. Name
 * edits, intro edits and logo changes (gallery or camera, then crop, then upload) all come back
 * through onActivityResult, and saveNestInfo validates and sends the edited name and intro.
 */
package com.solralix.tiger;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.MyNestTopicsAdapter;
import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityEntryHarem;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManageMyNestActivity extends RootActivity implements OnClickListener, 
OnScrollListener, OnRefreshListener<ListView>, OnScanCompletedListener{

	/**
	 * onRefresh sets REFRESH and loadMore sets LOAD_MORE; in this class only requestData reads it,
	 * to decide whether the footer switches to state 2.
	 */
	enum LoadMode {
		LOAD_MORE, REFRESH
	}

	/**
	 * Handed to SelectedImageUtils.observePhotoFile when request code 2003 returns; nothing in
	 * this class assigns it.
	 */
	File photoFile;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	protected DisplayImageOptions defaultHeadOptions;
	PullToRefreshListView pullListView;
	ListView listView;
	XListViewFooter footer;
	TextView topicsOrSupportersText, nameText, introText, membersText;
	MyNestTopicsAdapter adapter;
	SupportersAdapter memberAdapter;
	private View headerView;
	ImageView logoImage;
	private RelativeLayout nameLayout,introLayout,membersLayout,logoLayout;
	/**
	 * The first three are cached by onScroll for the bottom check in onScrollStateChanged; start
	 * is the offset sent with the next page request, 0 after a refresh and 20 higher after each
	 * loadMore.
	 */
	private int firstVisibleItem,visibleItemCount,totalItemCount,start;
	/**
	 * Latest paging request; loadMore only starts another one when this is null, finished or
	 * cancelled, so at most one page request runs at a time.
	 */
	private RequestHandle requestHandle;
	String mid;
	/**
	 * Selects the requestData branch. Nothing in this class assigns it, and the default 0 matches
	 * no branch, so requestData then sends nothing.
	 */
	int type;

	LoadMode mode = LoadMode.REFRESH;
	long pid;

	/**
	 * Receives message 1 from requestData when type is 10.
	 */
	private Handler handler = new ManageNestHandler(this);
	private TopBar titleBar;
	private SelectedImageUtils.UploadImageListener uploadCallback;

	/**
	 * Starts empty, so buildPageUrl returns null until a URL is stored here.
	 */
	String urlTemplate = "";

	/**
	 * The upload callback is built at construction, so it already exists when a cropped image is
	 * uploaded in onActivityResult.
	 */
	public ManageMyNestActivity(){
		uploadCallback = new NestUploadCallback(this);
	}

	// Rewrites the start parameter of the cached request URL for the given position.
	static String buildPageUrl(ManageMyNestActivity activity, int position) {
		// The rewritten URL is also stored back into urlTemplate, so each call edits the previous
		// result rather than a fixed template.
		if (!TextUtils.isEmpty(activity.urlTemplate)) {
			int count = position + 1;
			int page = 0;
			// Starting from 2, page grows by 2 while count lies between page*10 and (page+2)*10.
			// For position 24, count is 25: page becomes 2, 20<=25<=40 holds, page becomes 4,
			// 40<=25 fails, so start=40. For position 5, count is 6 and 20<=6 fails at once,
			// giving start=20.
			do {
				page += 2;
			} while (page * 10 <= count && count <= (page + 2) * 10);
			// replaceAll rewrites every start=<digits> match in the URL, not just the first.
			activity.urlTemplate = activity.urlTemplate.replaceAll("start=(\\d+)", "start=" + page * 10);
			return activity.urlTemplate;
		}
		return null;
	}

	final void loadMore() {
		if (requestHandle == null|| requestHandle.isFinished() || requestHandle.isCancelled()) {
			mode = LoadMode.LOAD_MORE;
			// The step of 20 matches the size=20 sent by both list queries, so start points at the
			// first row after the rows already loaded.
			start += 20;
			requestData();
		} 
	}

	/**
	 * A null plate leaves the header untouched. A status other than 1, 15 or 10 keeps whatever
	 * label was there before.
	 */
	static void showNestInfo(ManageMyNestActivity activity, int memberCount, Plate plate) {
		if (plate != null) {
			activity.nameText.setText(plate.getName());
			activity.introText.setText(plate.getIntro());
			activity.imageLoader.displayImage(plate.getIcon(), activity.logoImage, activity.displayOptions);
			activity.membersText.setText("成员列表(" + memberCount + ")");
			int status = plate.getStatus();
			if (status == 1) {
				activity.topicsOrSupportersText.setText("最新话题");
			} else if (status == 15) {
				activity.topicsOrSupportersText.setText("支持我的人");
			} else if (status == 10) {
				activity.topicsOrSupportersText.setText("");
			}
		}
	}

	final void requestData() {

		if (type == 15) {
			RequestParams params = new RequestParams();
			params.put("uid", ""+ SolraLixTigerApp.getInstance()
					.getMuid());
			params.put("start", start + "");
			params.put("size", "20");
			// The full query URL is only built here, not sent; it is handed to the response
			// handler together with the request.
			String url = AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.GET_BW_MEMBERS_LIST, params);

			if (mode == LoadMode.LOAD_MORE) {
				// Only a load-more request switches the footer to state 2; a refresh relies on the
				// pull-to-refresh indicator instead.
				footer.setState(2);
			}

			requestHandle = ApiClient.getWithHandle(ApiUrls.GET_BW_MEMBERS_LIST, params, new SupportersResponseHandler(this, url));

		} else if(type == 1){
			RequestParams params = new RequestParams();
			params.put("uid", ""+ SolraLixTigerApp.getInstance()
					.getMuid());
			params.put("start", start + "");
			params.put("size", "20");
			params.put("pid", ""+pid);
			if (mode == LoadMode.LOAD_MORE) {
				footer.setState(2);
			}

			String url = AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.GET_TOPICES, params);
			requestHandle = ApiClient.getWithHandle(ApiUrls.GET_TOPICES, params, new TopicsResponseHandler(this, url));

		} else if (type == 10) {
			// No request is sent for type 10; the handler gets message 1 after 500 ms.
			handler.sendEmptyMessageDelayed(1, 500L);
		}
	}

	static void saveNestInfo(ManageMyNestActivity activity) {
		// The values come from the header TextViews, which hold any results returned by the edit
		// screens under request codes 1 and 2.
		String name = activity.nameText.getText().toString();
		String intro = activity.introText.getText().toString();
		// The intro is checked before the name, so when both are empty only the intro toast
		// appears and nothing is sent.
		if (TextUtils.isEmpty(intro)) {
			AppUtils.showToast(activity, "贝窝简介不能为空!", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(name)) {
			AppUtils.showToast(activity, "贝窝名称不能为空!", Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			params.put("name", name);
			params.put("intro", intro);
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
			// mid is sent only when set; pid is always sent, with 0 as its default.
			if (activity.mid != null) {
				params.put("mid", "" + activity.mid);
			}
			params.put("pid", "" + activity.pid);
			// The progress popup is shown before the request starts and is handed to the response
			// handler.
			BeikeDialog dialog = DialogUtils.createMessagePopup(activity, "正在保存...");
			dialog.show();
			ApiClient.getWithParams(ApiUrls.EDIT_BW, params, new SaveNestResponseHandler(activity, dialog));
		}
	}

	public final void deleteTopic(int positon){

		if (type == 1) {
			// The adapter returned by the ListView counts the header views, so the header count is
			// added to turn positon into an index that skips the header rows. Nothing happens for
			// types other than 1 or when the item is null.
			MyNestTopics topics = (MyNestTopics) listView.getAdapter().getItem(positon+pullListView.getRefreshableView().getHeaderViewsCount());
			if (topics != null) {
				DialogUtils.createOkCancelDialog(this, "提示", "确定要删除该话题?", 
						new DeleteTopicDialogListener(this,topics,positon)).show();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The title bar's right text is made visible again for every result, whatever the request
		// code.
		titleBar.getRightText().setVisibility(View.VISIBLE);
		if (requestCode == 2001) {
			if (resultCode == RESULT_OK) {
				List<UploadFile> list=UploadManager.getInstance().getSelected();
				// The selection is cleared right after it is read, so a later pick does not see
				// these files again.
				UploadManager.getInstance().clearSelection();
				if (!list.isEmpty()) {
					// Only the last selected file is used; it goes to cropping, while its original
					// URI is shown as a preview at once.
					UploadFile file=list.get(list.size()-1);
					String path=file.getFilePath(getApplicationContext());
					SelectedImageUtils.onActivityResultToCutImageForIcon(this, path);
					imageLoader.displayImage(file.getOriginalPhotoUri().toString(), logoImage, defaultHeadOptions);
				} else {
					AppUtils.showToast(getApplicationContext(), "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == 2003) {
			// Passing this as the scan listener means a finished camera capture comes back through
			// onScanCompleted.
			SelectedImageUtils.observePhotoFile(this, photoFile, resultCode, this);
		} else if (requestCode == 2002) {
			if (resultCode == RESULT_OK && data != null) {
				String croppedPath = data.getStringExtra("path");
				if (croppedPath != null) {
					imageLoader.displayImage(croppedPath, logoImage, defaultHeadOptions);
					// The cropped file replaces the preview and is uploaded with kind 3;
					// uploadCallback gets the outcome.
					SelectedImageUtils.uploadImage(this, croppedPath, 3, uploadCallback);
				}
			}
		}else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("content");
				nameText.setText(name);
			}
		}else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String intro = data.getStringExtra("content");
				introText.setText(intro);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		// Request codes 1 and 2 here are the ones onActivityResult matches to copy the returned
		// content into the name or intro text.
		case R.id.manage_nest_name_rl:
			intent = new Intent(this, ActivityEntryHarem.class);
			bundle = new Bundle();
			bundle.putString("action_bar_title", "修改贝窝资料");
			bundle.putString("title", "贝窝名称");
			bundle.putString("content", nameText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case R.id.manage_nest_intro_rl:
			intent = new Intent(this, ActivityEntryHarem.class);
			bundle = new Bundle();
			bundle.putString("action_bar_title", "修改贝窝资料");
			bundle.putString("title", "贝窝简介");
			bundle.putString("content", introText.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;

		case R.id.manage_nest_logo_rl:
			// The dialog offers file or camera, in that order; AvatarPickDialogListener receives
			// the index of the chosen item.
			new AlertDialog.Builder(this)
			.setTitle(R.string.MyProfileOption)
			.setItems(new String[] {getResources().getString(R.string.MyProfileOptionFile),getResources().getString(R.string.MyProfileOptionCamera)}, 
					new AvatarPickDialogListener(this, this))
					.create().show();
			break;
		case R.id.manage_nest_members_rl:
			// from=2 is passed to the member screen together with this nest's pid.
			intent = new Intent(this,BeiWoMemberActivity.class);
			intent.putExtra("pid", pid);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_my_nest);
		
		imageLoader = ImageLoader.getInstance();
		defaultHeadOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("管理贝窝");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("保存");
		titleBar.getRightText().setOnClickListener(new NestMenuClickListener(this));
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		headerView = getLayoutInflater().inflate(R.layout.header_manage_my_nest, null);
		pullListView = (PullToRefreshListView) findViewById(R.id.pullistview);

		pullListView.setOnRefreshListener(this);
		pullListView.setOnScrollListener(this);
		// The adapter starts empty; rows arrive through the response handlers of requestData.
		adapter = new MyNestTopicsAdapter(new ArrayList<MyNestTopics>(), this,(byte)0);
		listView = pullListView.getRefreshableView();
		listView.setAdapter(adapter);
		footer = new XListViewFooter(this);
		// The footer starts in state 1; requestData moves it to state 2 while a page is loading.
		footer.setState(1);
		listView.addFooterView(footer);

		footer.setOnClickListener(new NestActionClickListener(this));
		// This header is added to the ListView, so getHeaderViewsCount includes it and deleteTopic
		// must add that count to a positon.
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(new MyNestItemClickListener(this));

		// These lookups search headerView, not the activity layout, because the fields live in the
		// inflated header.
		topicsOrSupportersText = (TextView) headerView.findViewById(R.id.new_topics_or_supporters_tv);

		nameText = (TextView) headerView.findViewById(R.id.my_nest_name_et);
		introText = (TextView) headerView.findViewById(R.id.my_nest_description_et);
		logoImage = (ImageView) headerView.findViewById(R.id.my_nest_logo_iv);
		membersText = (TextView) headerView.findViewById(R.id.m_nset_members);
		
		nameLayout = (RelativeLayout) headerView.findViewById(R.id.manage_nest_name_rl);
		nameLayout.setOnClickListener(this);
		introLayout = (RelativeLayout) headerView.findViewById(R.id.manage_nest_intro_rl);
		introLayout.setOnClickListener(this);
		membersLayout = (RelativeLayout) headerView.findViewById(R.id.manage_nest_members_rl);
		membersLayout.setOnClickListener(this);
		logoLayout = (RelativeLayout) headerView.findViewById(R.id.manage_nest_logo_rl);
		logoLayout.setOnClickListener(this);
		RequestParams params = new RequestParams();
		params.put("uid", ""+ SolraLixTigerApp.getInstance()
				.getMuid());
		String url = AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.GET_MY_CREATED, params);
		// The refresh indicator is shown before the nest info request starts;
		// NestInfoResponseHandler gets the same query URL.
		pullListView.setRefreshing();
		ApiClient.getWithParams(ApiUrls.GET_MY_CREATED, params, new NestInfoResponseHandler(this, url));
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull restarts paging at offset 0 in REFRESH mode.
		mode = LoadMode.REFRESH;
		start = 0;
		requestData();
	}


	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The scan result is handed to AvatarUploadRunnable on the UI thread, because the listener
		// callback may arrive on another thread.
		runOnUiThread(new AvatarUploadRunnable(this, uri, path));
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
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE ||
				scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// Loads more when the last visible row reaches the total, which counts the header and
			// footer. For example, first 5 plus 8 visible is 13, which is at least a total of 13.
			// Both IDLE and FLING trigger the check.
			if (view.getAdapter() != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}
}

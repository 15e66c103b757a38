/*
 * Shows a feed of user profiles in a pull-to-refresh list. The first three profiles fill a fixed
 * header grid, the rest go to a PhotoGridAdapter, and an optional banner image sits in the header.
 * FeedLoadTask calls fetchPage off the main thread. At offset 0 it publishes a cache-only page
 * before the network page; later offsets drop profiles already in albumList and append the rest.
 * albumList, adapter and banner are shared by the lifecycle callbacks and the task, so a recreated
 * view is rebound from them instead of reloading. A category task and a shaking treasure-chest
 * animation run alongside.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.SearchActivity;
import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.adapter.PhotoGridAdapter;
import com.solralix.tiger.album.model.UserProfile;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.Category;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.TopGame;
import com.solralix.tiger.entity.ZiPaiBacksAttach;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.CategoryListTask;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.ChatLauncher;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.Logger;
import com.solralix.ui.view.BBRefreshListView;
import com.solralix.widget.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZipaiFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener,BBRefreshListView.OnRefreshListener,BBRefreshListView.OnLoadMoreListener , BBRefreshListView.OnPullListener{
	
	private static final String TAG = ZipaiFragment.class.getSimpleName();
	private LinearLayout adLayout;
	private ImageView adImage;
	ImageView topLeftImage,rightTopImage,rightBottomImage;
	TextView name1,name2,name3;
	TextView viewCount1,viewCount2,viewCount3;
	ImageView followImage1,followImage2,followImage3;
	ImageView star1,star2,star3;
	private CirclePageIndicator pageIndicator;
	private BBRefreshListView listView;
	private FeedLoadTask loadTask;
	private PhotoGridAdapter adapter;
	/**
	 * Holds the profiles of the offset-0 page and is replaced whenever that page loads. Later
	 * pages go only to the adapter. getTotal is the limit the paging checks compare against.
	 */
	private MArrayList<UserProfile> albumList = new MArrayList<UserProfile>();
	private View headerView;
	/**
	 * Set in onCreateView to 65/78 of the screen height, for example 1300 on a 1560-pixel screen,
	 * and used as the height of the header's control layout.
	 */
	private int controlHeight;
	private TopGame banner;
	private View treasureChestLayout;
	private ImageView treasureChest;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private CategoryListTask categoryTask;
	private ImageView loadingLogo;//进入该fragment的加载图
	List<Category> categories = null;
	/**
	 * Set true when the view is created and cleared only by hideLoadingLogo.
	 */
	boolean isLoading = false;
	private TaskCallback<List<Category>> categoryCallback = new ZipaiListCallback(this);
	private ImageLoadingListener imageLoadingListener = new ZipaiImageLoadListener(this);
	
	
	/**
	 * Builds the feed URL from uid, token, the start offset, a fixed size of 21 and the screen
	 * resolution. loadJsonCached then fetches it, and its two flags choose network, cache or both.
	 * The page argument is an item offset, not a page index: later loads pass the grid count plus
	 * 3. The profile list and the banner are both parsed from the same JSON object.
	 */
	public static ZiPaiBacksAttach fetchPage(int page, boolean fromNetwork, boolean fromCache){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("token", SolraLixTigerApp.getInstance().getToken()+"");
		params.put("start", String.valueOf(page));
		params.put("size", "21");
		params.put("resolution", ScreenSize.resolution);
		String url = ApiClient2.appendParams(params, ApiUrls.GET_BEISIS);
		JSONObject json = ApiClient2.loadJsonCached(url, fromNetwork, fromCache);
		ZiPaiBacksAttach attach = new ZiPaiBacksAttach();
		attach.list = JsonResponseParser.parseZiPaiBackList(json);
		attach.banner = JsonResponseParser.parseTopGame(json);
		return attach;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info(TAG, "onActivityCreated___threads.size()"+albumList.size());
		listView.setAdapter(adapter);
		// An empty albumList means nothing has loaded yet, so a fresh load starts. Otherwise the
		// view was recreated, and the header, grid and banner are rebound from the retained
		// albumList and banner.
		if ((null == albumList || albumList.size() <= 0 )) {
			startFeedLoad();
		}else{
			bindHeader();
			// Profiles after the first three feed the grid; with 21 loaded, subList(3, 21) gives
			// 18 photos. With three or fewer, the grid and banner are left unchanged.
			if (albumList.size() > 3) {
				adapter.setPhotos(albumList.subList(3,albumList.size()));
				showBanner(banner);
			}
			
		}
		
		// Categories are requested whenever none are held or there are two or fewer.
		if (categories == null || categories.size() <= 2) {
			categoryTask = new CategoryListTask(SolraLixTigerApp.getInstance().getMuid(), categoryCallback);
			categoryTask.execute(null,null);
		}
	}
	
	/**
	 * A null banner hides the ad image. Otherwise its pic is loaded into the image, and taps go to
	 * a ZipaiUrlClickListener bound to that banner.
	 */
	private void showBanner(TopGame bannerEntity){
		if (bannerEntity == null) {
			adImage.setVisibility(View.GONE);
		}else {
			adImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bannerEntity.pic, adImage, displayOptions);
			adImage.setOnClickListener(new ZipaiUrlClickListener(this, bannerEntity));
		}
	}
	


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.info(TAG, "onAttach");
		// The adapter is built at attach time so it already exists when onActivityCreated sets it
		// on the list.
		adapter = new PhotoGridAdapter(getActivity(), imageLoadingListener);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ll:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.treasure_chest_layout:
			Intent intent1 = new Intent(getActivity(), MainChargeActivity.class);
			intent1.putExtra("buy", 2);
			intent1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent1);
			break;
		}
	}
	
	@Override
	public final void onRefresh() {
		AsyncUtils.cancelTasks(loadTask);
		listView.onRefreshComplete();
		
	}
	
	protected final void openUrl(String link){
		if (link.indexOf("http") == -1)
			link = "http://" + link;
		Uri uri = Uri.parse(link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
/**
 * Offset 0 with refresh true makes the task publish cached data first and end the refresh
 * indicator when done.
 */
private void startFeedLoad(){
	    Logger.info("ZipaiFragment", "task----muid=="+SolraLixTigerApp.getInstance().getMuid());
		loadTask = new FeedLoadTask(0, true) ;
		AsyncTaskExecutor.executeOnPool(loadTask, new String[0]);
	}

	@Override
	public final void onLoadMore() {
		onPull();
	}

	@Override
	public final void onPull() {
		// A next page is fetched only when an earlier task exists and is not running, so nothing
		// loads before startFeedLoad has run and loads never overlap. The offset adds the three
		// header profiles: with 18 grid photos the request starts at 21. It is skipped once that
		// offset reaches albumList.getTotal().
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			if ((adapter.getPhotoCount() + 3) < albumList.getTotal()) {
				loadTask = new FeedLoadTask(adapter.getPhotoCount() + 3, false) ;
				AsyncTaskExecutor.executeOnPool(loadTask, new String[0]);
			}			
		}		
	}
	
	/**
	 * Opens TheGodMainActivity for the bound profile's uid; bindHeader attaches a new one to each
	 * header image.
	 */
	final class AlbumClickListener implements View.OnClickListener{

		private UserProfile item;
		public AlbumClickListener(UserProfile item) {
			this.item = item;
		}
		@Override
		public final void onClick(View v) {
			TheGodMainActivity.launch(getActivity(), item.uid);
		}
		
	}
	
	/**
	 * Fills header slots 1 to 3 from albumList positions 0 to 2, skipping any slot past the list's
	 * end or holding a null profile. Slot 1 uses the big picture of the profile's first back and
	 * slots 2 and 3 the small one; an empty URL leaves the old image. Relation 1 or 2 shows the
	 * filled heart and any other value the empty one, while isStar 1 shows the star.
	 */
	public final void bindHeader(){
		if (albumList != null && albumList.size() > 0 ) {
			UserProfile ui = albumList.get(0);
			if (ui != null) {
				if (ui.backs.size() > 0) {
					String url = ui.backs.get(0).big;
					if (!TextUtils.isEmpty(url)) {
						imageLoader.displayImage(url, topLeftImage, displayOptions, imageLoadingListener);
					}
				}
				topLeftImage.setOnClickListener(new AlbumClickListener(ui));
				name1.setText(ui.name);
				viewCount1.setText(String.valueOf(ui.viewCount));
				if (ui.relation == 1 || ui.relation == 2) {
					followImage1.setBackgroundResource(R.drawable.heart_s);
				}else {
					followImage1.setBackgroundResource(R.drawable.heart_n);
				}
				if (ui.isStar == 1) {
					star1.setVisibility(View.VISIBLE);
				}else {
					star1.setVisibility(View.GONE);
				}
				
			}
			if (albumList.size() > 1) {
				ui = albumList.get(1);
				if (ui != null) {
					if (ui.backs.size() > 0) {
						String url = ui.backs.get(0).small;
						if (!TextUtils.isEmpty(url)) {
							imageLoader.displayImage(url, rightTopImage, displayOptions, imageLoadingListener);
						}
					}
					rightTopImage.setOnClickListener(new AlbumClickListener(ui));
					name2.setText(ui.name);
					viewCount2.setText(String.valueOf(ui.viewCount));
					if (ui.relation == 1 || ui.relation == 2) {
						followImage2.setBackgroundResource(R.drawable.heart_s);
					}else {
						followImage2.setBackgroundResource(R.drawable.heart_n);
					}
					if (ui.isStar == 1) {
						star2.setVisibility(View.VISIBLE);
					}else {
						star2.setVisibility(View.GONE);
					}
				
				}
			}
			if (albumList.size() > 2) {
				ui = albumList.get(2);
				if (ui != null) {
					if (ui.backs.size() > 0) {
						String url = ui.backs.get(0).small;
						if (!TextUtils.isEmpty(url)) {
							imageLoader.displayImage(url, rightBottomImage, displayOptions, imageLoadingListener);
						}
					}
					rightBottomImage.setOnClickListener(new AlbumClickListener(ui));
					name3.setText(ui.name);
					viewCount3.setText(String.valueOf(ui.viewCount));
					if (ui.relation == 1 || ui.relation == 2) {
						followImage3.setBackgroundResource(R.drawable.heart_s);
					}else {
						followImage3.setBackgroundResource(R.drawable.heart_n);
					}
					if (ui.isStar == 1) {
						star3.setVisibility(View.VISIBLE);
					}else {
						star3.setVisibility(View.GONE);
					}
				}
			}
			
		}
	}
	
	/**
	 * Does nothing, not even clearing isLoading, until onCreateView has found loadingLogo.
	 */
	public final void hideLoadingLogo(){
		if (loadingLogo != null) {
			loadingLogo.setVisibility(View.GONE);
			isLoading = false;
		}
	}
	/**
	 * Loads one feed chunk from item offset start; refresh tells onPostExecute to end the
	 * pull-to-refresh indicator.
	 */
	final class FeedLoadTask extends AsyncTask<Object, ZiPaiBacksAttach, Object>{
		
		boolean refresh = false;
		int start = 0;
		boolean finished = false;
		
		public FeedLoadTask(int page, boolean refresh) {
			this.start = page;
			this.refresh = refresh;
		}
		
		

		@Override
		protected final void onPreExecute() {
			// The footer is put in state 2 for the duration of the load. onCancelled and
			// onPostExecute later set it to 0 or hide it.
			listView.setFooterState(2);
		}



		@Override
		protected final Object doInBackground(Object... arg0) {
			// At offset 0 a cache-only result (no network) is published first, so the views fill
			// before the network fetch below returns.
			if (start == 0) {//first load
				ZiPaiBacksAttach[] list = new ZiPaiBacksAttach[1];
				list[0] = fetchPage(start, false, true);
				publishProgress(list);
			}
			
			ZiPaiBacksAttach attach = fetchPage(start, true, false);
			MArrayList<UserProfile> list = attach.list;
			// Offsets 0 and -1 keep the network list as it came. Any other offset keeps only
			// profiles that albumList does not already contain. If either list is empty, the
			// result is an empty list and nothing gets appended.
			switch (start) {
			case -1:
				break;
			case 0:
				break;
				
			default:
				MArrayList<UserProfile> newList = new MArrayList<UserProfile>();
				if (albumList != null && albumList.size() > 0 && list != null && list.size() > 0 ) {
					int albumSize = list.size();
					for (int i = 0; i < albumSize; i++) {
						if (!albumList.contains(list.get(i))) {
							newList.add(list.get(i));
						}
					}
				}
				attach.list = newList;
			}

			return attach;
		}
		
		
		

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			listView.setFooterState(0);
		}



		@Override
		protected final void onProgressUpdate(ZiPaiBacksAttach... values) {
			ZiPaiBacksAttach[] attach = values;
			// The cached page is applied only when non-empty, so an empty cache leaves the views
			// alone until the network result. The banner is taken from it only when there are more
			// than three profiles.
			if (this.start == 0 && attach != null && attach.length > 0) {
				if (attach[0].list != null && attach[0] != null && attach[0].list.size() > 0) {
					albumList = attach[0].list;
					bindHeader();
					if (albumList.size() > 3) {
						adapter.setPhotos(albumList.subList(3,albumList.size()));
						banner = attach[0].banner;
						showBanner(attach[0].banner);
					}					
				}
			}
			
		}



		@Override
		protected final void onPostExecute(Object result) {
			ZiPaiBacksAttach attach = (ZiPaiBacksAttach) result;
			// At offset 0 the network list replaces albumList and rebinds the header and grid.
			// Other offsets append their de-duplicated list to the adapter.
			if (attach != null) {
				if (this.start == 0) {//first time load
					albumList = attach.list;
					bindHeader();
					if (albumList != null && albumList.size() > 3) {
						adapter.setPhotos(albumList.subList(3,albumList.size()));
					}
				}else {
					adapter.addPhotos(attach.list);
				}	
			}
			
			if (refresh) 
					listView.onRefreshComplete();
			
			if (albumList != null) {
				// No more data once grid photos plus the three header profiles reach the total; 18
				// + 3 = 21 against a total of 21 hides the footer.
				if (adapter.getPhotoCount() + 3 >= albumList.getTotal()) {// no more data to load
		    		listView.hideFooter();
		    	}else {
		    		listView.setFooterState(0);
		    	}				
			}
			
			ChatLauncher.showToast(SolraLixTigerApp.getInstance(), ChatLauncher.secretary);
			
			// The banner from this result is shown and also stored, so onActivityCreated can
			// redisplay it after the view is recreated.
			showBanner(attach.banner);
			banner = attach.banner;
		}
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(TAG, "onCreate--savedInstanceState:" + savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.info(TAG, "onCreateView");
		controlHeight = ScreenSize.screenHeight * 65/78;
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create();
		View view = inflater.inflate(R.layout.listview_plaza, container, false);
		isLoading = true;
		listView = (BBRefreshListView) view.findViewById(R.id.listView);
		loadingLogo = (ImageView) view.findViewById(R.id.loadingLogo);
		loadingLogo.setVisibility(View.VISIBLE);
		treasureChestLayout = view.findViewById(R.id.treasure_chest_layout);
		treasureChest = (ImageView) view.findViewById(R.id.treasure_chest);
		
		// Inflated without a parent; it becomes part of the list through addHeaderView below, and
		// it holds every header view looked up here.
		headerView = inflater.inflate(R.layout.board_head_plaza,null);
		adImage = (ImageView) headerView.findViewById(R.id.ad_imageview);
		topLeftImage = (ImageView) headerView.findViewById(R.id.img1);
		name1 = (TextView) headerView.findViewById(R.id.name01);
		viewCount1 = (TextView) headerView.findViewById(R.id.viewcount1);
		followImage1 = (ImageView) headerView.findViewById(R.id.followImg1);
		adLayout = (LinearLayout) headerView.findViewById(R.id.adlayout);
		pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		LinearLayout controlLayout = (LinearLayout) headerView.findViewById(R.id.controlLayout);
		ViewGroup.LayoutParams layoutParams = controlLayout.getLayoutParams();
		// The control area's height is forced to controlHeight so the three-image header scales
		// with the screen.
		layoutParams.height = controlHeight;
		controlLayout.setLayoutParams(layoutParams);
		rightTopImage = (ImageView) headerView.findViewById(R.id.righttopimg);
		name2 = (TextView) headerView.findViewById(R.id.name02);
		viewCount2 = (TextView) headerView.findViewById(R.id.viewcount2);
		followImage2 = (ImageView) headerView.findViewById(R.id.followImg2);
		rightBottomImage = (ImageView) headerView.findViewById(R.id.rightbottomimg);
		viewCount3 = (TextView) headerView.findViewById(R.id.viewcount3);
		name3 = (TextView) headerView.findViewById(R.id.name03);
		followImage3 = (ImageView) headerView.findViewById(R.id.followImg3);
		star1 = (ImageView) headerView.findViewById(R.id.add_start1);
		star2 = (ImageView) headerView.findViewById(R.id.add_start2);
		star3 = (ImageView) headerView.findViewById(R.id.add_start3);
		listView.addHeaderView(headerView);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info(TAG, "onDestroyView");
		// Cancels the feed and category tasks as the view goes. The feed task's callbacks write to
		// listView and header views.
		AsyncUtils.cancelTasks(loadTask, categoryTask);
	}

	

	@Override
	public void onPause() {
		super.onPause();
		Logger.info(TAG, "onPause:");
		// Stops the chest's shake animation while paused; onResume loads and starts a new one.
		Animation animation = treasureChest.getAnimation();
		if (animation != null) animation.cancel();
		treasureChest.clearAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume");
		if (!treasureChestLayout.isShown())
			treasureChestLayout.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.shake);
		treasureChest.startAnimation(animation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the loading image hides it but, unlike hideLoadingLogo, leaves isLoading as it
		// is. Returning false lets the touch carry on to other handlers.
		switch (v.getId()) {
		case R.id.loadingLogo:
			loadingLogo.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are wired once onCreateView has found the views. The fragment acts as pull,
		// refresh, load-more and footer-click listener, so footer clicks reach onClick.
		loadingLogo.setOnTouchListener(this);
		treasureChestLayout.setOnClickListener(this);
		listView.setPullListener(this);
		listView.setRefreshListener(this);
		listView.setFooterClickListener(this);
		listView.setLoadListener(this);
	}


	

}

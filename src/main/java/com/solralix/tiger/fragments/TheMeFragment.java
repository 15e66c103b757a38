/*
 * Shows the signed-in user's own profile page. On the first view creation it fills the page from
 * the disk cache, and a pull-to-refresh reloads it from the server, with showPage drawing the
 * result either way. showPage fills the header, a preview of the latest trend and a picture grid
 * backed by the list pics. That list is shared by reference with ZiPaiGridAdapter and may gain
 * placeholder entries with mid -1 and -2. Picked images go through onActivityResult (2001 then
 * 2002, or 2003 through a media scan and onScanCompleted) to PhotoUploader, carrying pickCount and
 * resetting it to 0 when a flow ends. Two local broadcast receivers are registered in onCreateView
 * and unregistered in onDestroyView.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solralix.tiger.HonourRewardsActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.MyInformationActivity;
import com.solralix.tiger.NewTrendsActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.SettingActivity;
import com.solralix.tiger.TwoTabUserListActivity;
import com.solralix.tiger.adapter.ZiPaiGridAdapter;
import com.solralix.tiger.analytics.EventTracker;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.HaremOrganizationActivity;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyPayInfo;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.TheMyPage;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.uploadservice.PhotoUploader;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.GridViewPager;
import com.solralix.widget.ScrollViewExtend;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.AdminInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own media-scan listener, click listener for the header and menu rows, and
 * pull-to-refresh listener for the scroll view.
 */
public class TheMeFragment extends Fragment implements MediaScannerConnection.OnScanCompletedListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollViewExtend> {

    /**
     * Inflated once and kept across view recreations, so later onCreateView calls return the same
     * widgets with their contents instead of inflating again.
     */
    private View rootView;
    
    PullToRefreshScrollView meScrollView;
    
    LinearLayout backLayout;
    
	ImageView bgImage;
	
	/** 更改背景 */
	TextView changeBgText;
	
	CirclePageIndicator indicator;
	GridViewPager picPager;
	ZiPaiGridAdapter picAdapter;
	
	ImageView godIcon;
	private ImageView godSetIcon;
	ImageView vipIcon;
	
	TextView ageText, nickText, valueText, giftText, awardText;
	private TextView remainingText;
	
	private RelativeLayout timeLineLayout, giftLayout,friendLayout,awardLayout,shopLayout,setLayout;
	
	ImageView setPoint;
	
    /**
     * True only right after rootView is inflated; onViewCreated uses it to read the disk cache
     * once per inflation, not on every view recreation.
     */
    private boolean needsInit = true;

	/**
	 * Picture limit, 16 until showPage copies page.limit from a non-empty server list; compared
	 * with picount to decide whether to append the -1 entry.
	 */
	int picLimit = 16;

	/**
	 * Same list object the adapter holds, so showPage changes it in place and the grid shows the
	 * changes after picPager.refresh().
	 */
	ArrayList<ZiPaiFile> pics = null;
    /**
     * Passed to PhotoUploader for the upload; onClick sets 5 for a background change, and every
     * pick or crop flow sets it back to 0 when it finishes or is cancelled.
     */
    private int pickCount = 0;
    /**
     * loadData sets this to true so the next showPage may append the -1 entry once; showPage
     * clears it after appending.
     */
    boolean firstLoad = true;
    /**
     * showPage sets this to true when picount is over 16; loadMorePics clears it before its
     * request and setHasMorePics sets it again.
     */
    boolean hasMorePics = false;
	/**
	 * Total picture count from the server, used by updateRemainingCount rather than pics.size().
	 */
	int picCount = 0;
    
    TextView shopLineText, timeLineText;
    ImageView timeLinePic;
    RelativeLayout trendsVoiceLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Registered on every onCreateView call, even when rootView is reused, and matched by the
		// unregister calls in onDestroyView, so each view lifetime holds one registration.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solralix.tiger.add.pic.action");
        filter.addAction("com.solralix.tiger.add.pic.phone.action");
        filter.addAction("com.solralix.tiger.add.pic.camera.action");
        filter.addAction("com.solralix.tiger.add.pic.arange.action");
        filter.addAction("com.solralix.tiger.add.pic.cover.action");
        filter.addAction("com.solralix.tiger.piont.guide.action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(picAddReceiver, filter);
        
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.solralix.tiger.uploadservice.broadcast.status");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadStatusReceiver, statusFilter);
    	
        // A reused rootView sets needsInit to false, so onViewCreated does not reload the cache
        // over data already shown.
        if (rootView == null) {
            needsInit = true;
            rootView = inflater.inflate(R.layout.the_me_fragment, container, false);

            meScrollView = (PullToRefreshScrollView ) rootView.findViewById(R.id.meScrollView);
            meScrollView.setOnRefreshListener(this);
            
            backLayout = (LinearLayout) rootView.findViewById(R.id.backLayout);
            
            bgImage = (ImageView) rootView.findViewById(R.id.bgImage);
            changeBgText = (TextView) rootView.findViewById(R.id.changeBg);
            changeBgText.setOnClickListener(this);
            
            indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
            
            picPager = (GridViewPager) rootView.findViewById(R.id.gvpPager);
            picPager.initPager();
            // Turns off the pager's own instance-state saving; its pages are rebuilt from pics
            // instead.
            picPager.setSaveEnabled(false);
            
            indicator.setOnPageChangeListener(new MePageChangeListener(this));
            
            // A list left from an earlier inflation is emptied so the new adapter starts with no
            // entries.
            if(pics == null){
            	pics = new ArrayList<ZiPaiFile>();
            }else{
            	pics.clear();
            }
            
            picAdapter = new ZiPaiGridAdapter(getActivity(), pics);
            picPager.setGridAdapter(picAdapter);
            
            remainingText = (TextView) rootView.findViewById(R.id.numText);

            godIcon = (ImageView) rootView.findViewById(R.id.godIcon);
            // Hidden at first; showPage later loads the user's face image into it.
            godIcon.setVisibility(View.INVISIBLE);
            godIcon.setOnClickListener(new MeGodClickListener(this));
            
            vipIcon = (ImageView) rootView.findViewById(R.id.vipIcon);
            
            godSetIcon = (ImageView) rootView.findViewById(R.id.godSet);
            godSetIcon.setOnClickListener(this);
            
            ageText = (TextView) rootView.findViewById(R.id.ageText);
            nickText = (TextView) rootView.findViewById(R.id.nickText);
            valueText = (TextView) rootView.findViewById(R.id.valueText);
            
            timeLineLayout = (RelativeLayout) rootView.findViewById(R.id.timeLineLayout);
            timeLineLayout.setOnClickListener(this);
            friendLayout = (RelativeLayout) rootView.findViewById(R.id.theFriend);
            friendLayout.setOnClickListener(this);
            giftLayout = (RelativeLayout) rootView.findViewById(R.id.theGift);
            giftLayout.setOnClickListener(this);
            awardLayout = (RelativeLayout) rootView.findViewById(R.id.theAward);
            awardLayout.setOnClickListener(this);
            shopLayout = (RelativeLayout) rootView.findViewById(R.id.theShop);
            shopLayout.setOnClickListener(this);
            setLayout = (RelativeLayout) rootView.findViewById(R.id.theSet);
            setLayout.setOnClickListener(this);

            setPoint = (ImageView) rootView.findViewById(R.id.setPoint);
            SolraLixTigerApp app =SolraLixTigerApp.getInstance();
            SharedPreferencesHelper store = new SharedPreferencesHelper(app);
            store.getInt("bbgl", 0);
            store.getInt("bbgw", -1);
            setPoint.setVisibility(View.GONE);
            shopLineText = (TextView) rootView.findViewById(R.id.shopLineText);
            giftText = (TextView) rootView.findViewById(R.id.giftText);
            awardText = (TextView) rootView.findViewById(R.id.awardText);
            timeLineText = (TextView) rootView.findViewById(R.id.timeLineText);
            timeLinePic = (ImageView) rootView.findViewById(R.id.timeLinePic);
            trendsVoiceLayout = (RelativeLayout) rootView.findViewById(R.id.trends_voice_rl);
        }else{
        	needsInit = false;
        }
        // A reused rootView can still be attached to the old container, and returning it while it
        // has a parent would make the new container's addView throw.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same "me_main_" plus user id key that saveCache writes, so the last saved page
        // is shown before any network load.
        if(needsInit){
        	needsInit = false;
            
            SolraLixTigerApp.diskCache.load("me_main_"+SolraLixTigerApp.getInstance().getMuid(), 
                    BeibeiBase.class, TheMyPage.getType(), new MeDataCallback(this));
        }
    }
    
    private BroadcastReceiver picAddReceiver = new MeAddPicReceiver(this);
    
    private final BroadcastReceiver uploadStatusReceiver = new MeUploadReceiver(this);
    
	@Override
	public void onDestroyView() {
        // LocalBroadcastManager keeps one instance per application, so the application context
        // here reaches the same manager the receivers were registered on through getActivity().
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(picAddReceiver);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).unregisterReceiver(uploadStatusReceiver);
		super.onDestroyView();
	}


	@Override
	public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
		loadData();
	}

	/**
	 * Resets firstLoad so the response may append the -1 entry again; MyPageHandler receives the
	 * GET_MY_PAGE response for this user and screen resolution.
	 */
	final void loadData(){
    	firstLoad = true;
    	
    	RequestParams params = new RequestParams();
    	params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
    	params.put("resolution", ScreenSize.resolution);
        ApiClient.getWithParams(ApiUrls.GET_MY_PAGE, params, new MyPageHandler(this));
    }

	/**
	 * The start offset is pics.size() - 1; for example, 16 pictures plus the -1 entry (17 entries)
	 * request from 16. hasMorePics stays false until setHasMorePics is called.
	 */
	static void loadMorePics(TheMeFragment fragment, int page) {
		fragment.hasMorePics = false;
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("touid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(fragment.pics.size() - 1));
		ApiClient.getWithParams(ApiUrls.GET_MORE_PICS, params, new GodPageHandler(fragment, page));
	}

	/**
	 * Writes under the same key that onViewCreated reads, so the next first view creation shows
	 * this page.
	 */
	static void saveCache(TheMeFragment fragment, BeibeiBase base) {
		SolraLixTigerApp.diskCache.save("me_main_" + SolraLixTigerApp.getInstance().getMuid(), base,
				new MeLogCallback(fragment));
	}

	/**
	 * When base or its attachment is null, the header is left as it is, but the grid rows, the
	 * remaining count, the pager and the indicator are still refreshed.
	 */
	static void showPage(TheMeFragment fragment, BeibeiBase base) {
		if (base != null && base.attachment != null) {
			TheMyPage page = (TheMyPage) base.attachment;
			// A null or empty expiry hides the line instead of showing blank text.
			if (page.expireTime != null && !page.expireTime.equals("")) {
				fragment.shopLineText.setText(page.expireTime);
				fragment.shopLineText.setVisibility(View.VISIBLE);
			} else {
				fragment.shopLineText.setVisibility(View.GONE);
			}
			MyPayInfo payInfo = page.payInfo;
			// vipType 14 or 15 shows the background-change text and the VIP icon; there is no else
			// branch, so once shown they stay visible for later pages.
			if (payInfo != null && (payInfo.vipType == 15 || payInfo.vipType == 14)) {
				fragment.changeBgText.setVisibility(View.VISIBLE);
				fragment.vipIcon.setVisibility(View.VISIBLE);
			}
			AdminInfo uinfo = page.uinfo;
			ImageLoader.getInstance().displayImage(uinfo.getFace(), fragment.godIcon,
					DisplayOptionsFactory.create(R.drawable.zipai_default_head, 360), new MeImageLoadListener(fragment));
			// For example, age 25 gives "  25岁," followed by getXZ().
			fragment.ageText.setText(String.valueOf("  " + uinfo.age + "岁," + uinfo.getXZ()));
			// Gender 2 gets the female icon; every other value gets the male icon.
			if (uinfo.gender == 2) {
				fragment.ageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tinder_icon_female, 0, 0, 0);
			} else {
				fragment.ageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tinder_icon_male, 0, 0, 0);
			}
			fragment.nickText.setText(uinfo.nickname);
			fragment.valueText.setText(String.valueOf(uinfo.glamour));
			ImageLoader.getInstance().displayImage(uinfo.backPic, fragment.bgImage, new CoverImageLoadListener(fragment));
			fragment.giftText.setText(String.valueOf(page.gifts));
			int rewards = page.rewards;
			fragment.awardText.setVisibility(View.GONE);
			NewTrendsModel trends = page.trends;
			// Shows the text and hides both media views first, so the switch only has to show the
			// one that matches the trend type.
			if (trends != null) {
				fragment.timeLineText.setText(trends.content);
				fragment.timeLineText.setVisibility(View.VISIBLE);
				fragment.trendsVoiceLayout.setVisibility(View.GONE);
				fragment.timeLinePic.setVisibility(View.GONE);
				switch (trends.type) {
				case 2:
					// 图片动态
					if (trends.other != null && trends.other.pic != null && trends.other.pic.size() > 0
							&& trends.other.pic.get(0) != null) {
						fragment.timeLinePic.setVisibility(View.VISIBLE);
						// The server gives a relative small-image path, so ScreenSize.baseUrl is
						// put in front of it.
						ImageLoader.getInstance().displayImage(ScreenSize.baseUrl + trends.other.pic.get(0).small,
								fragment.timeLinePic, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2), null);
					}
					break;
				case 3:
					// 语音动态
					fragment.trendsVoiceLayout.setVisibility(View.VISIBLE);
					if (trends.other != null && trends.other.sound != null && trends.other.sound.size() > 0
							&& trends.other.sound.get(0) != null) {
						((TextView) fragment.trendsVoiceLayout.findViewById(R.id.duration))
								.setText(trends.other.sound.get(0).time / 1000 + "\"");
					}
					break;
				default:
					break;
				}
			}
			// An empty server list keeps the current pics, except the -1/-2 placeholders of an
			// earlier load, which are added again below.
			if (page.pics != null && !page.pics.isEmpty()) {
				fragment.pics.clear();
				fragment.pics.addAll(page.pics);
				fragment.picLimit = page.limit;
				ZiPaiGridAdapter.doNothing();
			} else {
				// Walks backwards so that removing an entry does not shift the indices still to be
				// checked.
				for (int i = fragment.pics.size() - 1; i >= 0; i--) {
					if (fragment.pics.get(i).mid < 0L) {
						fragment.pics.remove(i);
					}
				}
			}
			fragment.picCount = page.picount;
			// More than 16 pictures means more than two pager pages of 8.
			fragment.hasMorePics = page.picount > 16;
			// For example, picLimit 16 and picount 10 leave room for 6 more, so on the first load
			// after loadData the -1 entry is appended at the end; at 16 or more nothing is added.
			if (fragment.picLimit - page.picount > 0 && fragment.firstLoad) {
				fragment.firstLoad = false;
				for (int i = 0; i < fragment.pics.size(); i++) {
					if (fragment.pics.get(i).mid == 0L) {
						fragment.pics.remove(i);
					}
				}
				fragment.pics.add(new ZiPaiFile(-1L));
			}
			if (page.privateAlbumOn == 1) {
				// 私密相册放在第一位
				ZiPaiFile file = new ZiPaiFile(-2L);
				if (page.prialbum != null) {
					file.small = file.big = page.prialbum.small;
				}
				fragment.pics.add(0, file);
			}
		}
		// For example, 4 entries use one row and 5 or more use two.
		if (fragment.pics.size() < 5) {
			fragment.picPager.setRows(1);
		} else {
			fragment.picPager.setRows(2);
		}
		// Page 1 is the page now shown; MePageChangeListener may call this again for other pages.
		fragment.updateRemainingCount(1);
		fragment.picPager.setVisibility(View.VISIBLE);
		fragment.picPager.refresh();
		fragment.indicator.setViewPager(fragment.picPager);
		// The indicator only appears for more than 8 entries (a second page); it is not hidden
		// again here.
		if (fragment.pics != null && fragment.pics.size() > 8) {
			fragment.indicator.setVisibility(View.VISIBLE);
		}
	}

	static boolean setHasMorePics(TheMeFragment fragment) {
		fragment.hasMorePics = true;
		return true;
	}
	
	/**
	 * Handed to SelectedImageUtils.observePhotoFile for request 2003 together with this fragment
	 * as the scan listener.
	 */
	File photoFile;
	
	/**
	 * Subtracts the pictures on pages up to curpage, at 8 per page; for example, picCount 20 at
	 * page 1 gives 12 and "剩余12张>>", while page 3 gives -4 and hides the text. It is also hidden
	 * when pics holds 8 or fewer entries.
	 */
	final void updateRemainingCount(int curpage){
		int rcount = picCount-curpage*8;
		if(pics.size()>8 && rcount>0){
			remainingText.setVisibility(View.VISIBLE);
			remainingText.setText("剩余"+rcount+"张>>");
		}else{
			remainingText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 2001){
			if (resultCode == Activity.RESULT_OK) {
				// Only the last selected file is used; the selection is cleared first so the next
				// pick starts empty.
				List<UploadFile> files = UploadManager.getInstance().getSelected();
				UploadManager.getInstance().clearSelection();
				
				if(!files.isEmpty()){
					UploadFile file = files.get(files.size()-1);
					
					Intent intent = new Intent(getActivity(),
							ImageFilterCropActivity.class);
					intent.putExtra("path", file.getFilePath(getActivity()));
					// The crop result comes back as request 2002, which starts the upload.
					startActivityForResult(intent, 2002);
				}else{
					AppUtils.showToast(getActivity(), "图片未找到！", Toast.LENGTH_SHORT);
					pickCount = 0;
				}
				
			} else {
				pickCount = 0;
			}
		}else if(requestCode == 2003){
			if (resultCode != Activity.RESULT_OK) {
				pickCount = 0;
			}
			// Called for any result code, including a cancel, after pickCount has been reset for
			// the cancel case.
			SelectedImageUtils.observePhotoFile(getActivity(), photoFile, resultCode, this);
		}else if(requestCode == 2002){
			// 图片调用过滤裁剪的返回结果
			if(resultCode == Activity.RESULT_OK && data != null){
				String filePath = data.getStringExtra("path");
				
				if(filePath != null){
					// A null path from the crop screen starts no upload, but pickCount is still
					// reset below.
					new PhotoUploader(getActivity(), filePath, pickCount);
				}
			}
			pickCount = 0;
		}else if(requestCode == 900 && resultCode == Activity.RESULT_OK){
			// Puts the list into refreshing state, which reaches onRefresh and reloads the page
			// after the profile editor returns RESULT_OK.
			meScrollView.setRefreshing();
		}else if(requestCode == 700 && resultCode == Activity.RESULT_OK){
			meScrollView.setRefreshing();
		}
		
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.changeBg:
			// 修改背景图片
			pickCount = 5;
			picAdapter.showPhotoSourceDialog(getActivity());
			break;
			
		case R.id.godSet:
			intent = new Intent(getActivity(), MyInformationActivity.class);
			intent.putExtra("gender", SolraLixTigerApp.getInstance().adminInfo.gender);
			intent.putExtra("uid", SolraLixTigerApp.getInstance().getMuid());
			// Request code 900 brings a refresh when the editor returns RESULT_OK.
			startActivityForResult(intent, 900);
                break;
		case R.id.theGift:
			// 后宫
                startActivity(new Intent(getActivity(), HaremOrganizationActivity.class));
			break;
		case R.id.theAward:
			// 大神奖
			startActivity(new Intent(getActivity(), HonourRewardsActivity.class));
			EventTracker.track("gmawd");
			break;
		case R.id.theFriend:
			startActivity(new Intent(getActivity(), TwoTabUserListActivity.class));
			break;
        case R.id.timeLineLayout:
            intent = new Intent(getActivity(), NewTrendsActivity.class);
            intent.putExtra("huid", SolraLixTigerApp.getInstance().getMuid());
            intent.putExtra("vipType", SolraLixTigerApp.getInstance().adminInfo.vipType);
            // Request code 700 reloads the page when the trends screen returns RESULT_OK.
            startActivityForResult(intent, 700);
            break;
        case R.id.theShop:
            intent = new Intent(getActivity(), MainChargeActivity.class);
            // Keeps the opened screen out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            break;
        case R.id.theSet:
            intent = new Intent(getActivity(), SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            break;
                
		}
	}

	@Override
	public void onStop() {
		// Cancels the ApiClient requests made for this activity and ends the refresh indicator, so
		// a refresh stopped here does not keep spinning.
		ApiClient.cancelRequests(getActivity());
		meScrollView.onRefreshComplete();
		super.onStop();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The scan callback arrives off the main thread, so the crop screen is started from the UI
		// thread. getActivity() returns null if the fragment has already been detached, and then
		// nothing is started.
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new OpenCropRunnable(this, uri, path));
		}
	}
	

}

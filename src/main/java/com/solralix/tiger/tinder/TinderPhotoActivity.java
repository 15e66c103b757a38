/*
 * Manages the user's paged picture grid. onCreate registers two local broadcast receivers, builds
 * the title bar and a grid bound to the shared pics list, then reads a cached page from disk.
 * showPics copies a cached or server page into pics, adds one add-picture slot when there is room,
 * and sets rows, the remaining count and the indicator. Reaching the last loaded page fetches more
 * pictures. A gallery or camera photo passes through the crop screen before its path goes to
 * PhotoUploader, and the back key finishes with RESULT_OK.
 */
package com.solralix.tiger.tinder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.ScreenSize;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.ZiPaiGridAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheMyPage;
import com.solralix.tiger.entity.ZiPaiFile;
import com.solralix.tiger.upload.UploadFile;
import com.solralix.tiger.upload.UploadManager;
import com.solralix.tiger.uploadservice.PhotoUploader;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;
import com.solralix.ui.view.TitleBar2;
import com.solralix.widget.CirclePageIndicator;
import com.solralix.widget.GridViewPager;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TinderPhotoActivity extends RootActivity implements MediaScannerConnection.OnScanCompletedListener{

	private TitleBar2 titleBar;
	CirclePageIndicator indicator;
	GridViewPager gridPager;
	ZiPaiGridAdapter adapter;
	private TextView remainingCountView;
	File photoFile;
	/**
	 * Backing list of the grid adapter. After onCreate it is only cleared and refilled in place,
	 * so the adapter keeps the same list object.
	 */
	ArrayList<ZiPaiFile> pics = null;
	/**
	 * Set by showPics when the server count is over 16 and cleared as a load-more request starts;
	 * the page listener loads more only while it is true.
	 */
	boolean hasMore = false;
	/**
	 * Lets showPics add the add-picture slot once per loadPics call; loadPics sets it back to
	 * true.
	 */
	boolean placeholderPending = true;
	/**
	 * Picture count reported by the server page, the base for the remaining-count label.
	 */
	int totalCount = 0;
	/**
	 * Upper bound for the add-picture slot: the slot is added only while the server count is below
	 * it. It starts at 16 until a page with pictures supplies its own limit.
	 */
	int pageLimit = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tinder_activity_photo);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solralix.tiger.add.pic.action");
		intentFilter.addAction("com.solralix.tiger.add.pic.phone.action");
		intentFilter.addAction("com.solralix.tiger.add.pic.camera.action");
		intentFilter.addAction("com.solralix.tiger.add.pic.arange.action");
		intentFilter.addAction("com.solralix.tiger.add.pic.cover.action");
		// The receivers are registered here and unregistered in onDestroy, so broadcasts reach
		// this screen only while it exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(addPicReceiver, intentFilter);
		
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.solralix.tiger.uploadservice.broadcast.status");
		LocalBroadcastManager.getInstance(this).registerReceiver(uploadStatusReceiver, intentFilter2);
		titleBar = new TitleBar2(this);
		titleBar.getLeftLayout().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getTitleView().setText("我的牌子");
		titleBar.getRightButton().setText("完成");
		titleBar.getLeftLayout().setOnClickListener(new TinderPhotoClickListener(this));
		// On a new instance pics is still null and is created here; the else branch empties an
		// existing list instead.
		if(pics == null){
			pics = new ArrayList<ZiPaiFile>();
		}else{
			pics.clear();
		}
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		gridPager = (GridViewPager) findViewById(R.id.gvpPager);
		gridPager.setup();
		// With saving disabled, the pager restores no state of its own; it is rebuilt from pics
		// each time.
		gridPager.setSaveEnabled(false);
		adapter = new ZiPaiGridAdapter(this, pics, (byte) 0);
		gridPager.setGridAdapter(adapter);
		
		remainingCountView =  (TextView) findViewById(R.id.numText);
		
		indicator.setOnPageChangeListener(new TinderPhotoPageListener(this));
		// The cache key is the local class name plus muid, the same key saveToCache writes, so
		// each user reads back their own saved page.
		SolraLixTigerApp.diskCache.load(getLocalClassName() + muid, BeibeiBase.class, TheMyPage.getType(),new ActivityDataCallback(this));
	}

	final void finishWithResult(){
		setResult(Activity.RESULT_OK);
		finish();
	}

	// each page of the grid holds eight pictures
	final void updateRemainingCount(int topicId) {
		// Subtracts the pictures on the first topicId pages. Example: totalCount 30 and topicId 2
		// give 30 − 16 = 14. The label shows only when pics has more than one page (over 8
		// entries) and the result is positive.
		int remainingCount = totalCount - topicId * 8;
		if (pics.size() > 8 && remainingCount > 0) {
			remainingCountView.setVisibility(View.VISIBLE);
			remainingCountView.setText("剩余" + remainingCount + "张>>");
		} else {
			remainingCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clearing hasMore before the request keeps the page listener from sending a second request
	 * for the same page; the handler gets the page number. The start offset is pics.size() − 1, so
	 * 16 entries send start 15.
	 */
	void loadMorePics(int page) {
		hasMore = false;
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("touid", String.valueOf(muid));
		params.put("start", String.valueOf(pics.size()-1));
		ApiClient.post(ApiUrls.GET_MORE_PICS, params, new GodPageResponseHandler(this, page));
	}

	/**
	 * Writes under the same key onCreate reads, and only logs through ErrorLogCallback if the
	 * write fails.
	 */
	void saveToCache(BeibeiBase base) {
		SolraLixTigerApp.diskCache.save(getLocalClassName() + muid, base, new ErrorLogCallback(this));
	}

	/**
	 * Example: a page with 5 pictures, limit 16 and picount 5 fills pics with 5. Since 16 − 5 > 0,
	 * the add slot makes 6 entries, which gives two rows. The remaining count is 5 − 8 < 0, so its
	 * label is hidden, and with 6 ≤ 8 the indicator stays hidden too. A null base or attachment
	 * changes nothing.
	 */
	void showPics(BeibeiBase base) {
		if (base != null && base.attachment != null) {
			TheMyPage myPage = (TheMyPage) base.attachment;
			if (myPage.pics != null && !myPage.pics.isEmpty()) {
				pics.clear();
				pics.addAll(myPage.pics);
				pageLimit = myPage.limit;
				ZiPaiGridAdapter.doNothing();
			} else if (pics.size() == 1) {
				pics.clear();
			}
			totalCount = myPage.picount;
			// This compares against the fixed 16, not pageLimit, to decide whether more pictures
			// can be fetched.
			hasMore = myPage.picount > 16;
			// The slot needs both room under pageLimit and the first showPics call since loadPics;
			// a repeat call would add a second slot.
			if (pageLimit - myPage.picount > 0 && placeholderPending) {
				placeholderPending = false;
				// drop empty slots, then append the single add-picture slot
				for (int i = 0; i < pics.size(); i++) {
					if (pics.get(i).mid == 0L) {
						pics.remove(i);
					}
				}
				pics.add(new ZiPaiFile(-1L));
			}
			// Fewer than 5 entries fit in one row; 5 or more use two rows.
			if (pics.size() < 5) {
				gridPager.setRowCount(1);
			} else {
				gridPager.setRowCount(2);
			}
			// Passing 1 counts the pictures beyond the first page of eight.
			updateRemainingCount(1);
			gridPager.setVisibility(View.VISIBLE);
			gridPager.notifyDataChanged();
			indicator.setViewPager(gridPager);
			// The indicator only appears once there is more than one page of eight entries.
			if (pics != null && pics.size() > 8) {
				indicator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Resetting placeholderPending lets the coming response add the add-picture slot again; the
	 * screen resolution goes along with the uid.
	 */
	void loadPics() {
		placeholderPending = true;
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(muid));
		params.put("resolution", ScreenSize.resolution);
		ApiClient.post(ApiUrls.GET_MY_PAGE, params, new MyPageResponseHandler(this));
	}

	/**
	 * Turns paging back on for the page listener and returns true.
	 */
	boolean enableLoadMore() {
		hasMore = true;
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(addPicReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(uploadStatusReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back always finishes with RESULT_OK. The profile screen starts this one with request 99
	    // and reloads on that result, so returning updates it. Other keys go to the superclass.
	    boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finishWithResult();
	        handled = true;
	    }
	    if (!handled) {
	      handled = super.onKeyDown(keyCode, event);
	    }

	    return handled;
	}

	/**
	 * Upload type given to PhotoUploader along with the cropped path. It starts at 0 and is set
	 * back to 0 after each upload.
	 */
	private int pendingUploadType = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SelectedImageUtils.RESULT_SD_SELECTED_PIC) {
			if (resultCode == Activity.RESULT_OK) {
				// From the gallery, only the last selected photo goes on to the crop screen. The
				// shared selection is cleared so the next pick starts empty, and an empty pick
				// gets a not-found toast instead.
				List<UploadFile> selectedPhotos = UploadManager.getInstance().getSelected();
				UploadManager.getInstance().clearSelection();
				if (!selectedPhotos.isEmpty()) {
					UploadFile uploadFile = selectedPhotos.get(selectedPhotos.size() - 1);
					Intent intent = new Intent(this, ImageFilterCropActivity.class);
					intent.putExtra("path", uploadFile.getFilePath(this));
					startActivityForResult(intent, SelectedImageUtils.RESULT_CUTIMG);
				} else {
					AppUtils.showToast(this, "图片未找到！", Toast.LENGTH_SHORT);
				}
			}
		} else if (requestCode == SelectedImageUtils.RESULT_CAMERA) {
			// The camera result goes to observePhotoFile with this as the scan listener, so the
			// crop screen opens from onScanCompleted.
			SelectedImageUtils.observePhotoFile(this, photoFile, resultCode, this);
		} else if (requestCode == SelectedImageUtils.RESULT_CUTIMG && resultCode == RESULT_OK) {
			// A cropped result without data or without a path starts no upload and leaves
			// pendingUploadType as it is.
			if(data != null){
				String path = data.getStringExtra("path");
				if (path != null) {
					new PhotoUploader(this, path, pendingUploadType);
					pendingUploadType = 0;
				}
			}
		}
	}
	
	/**
	 * Created along with the instance, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver addPicReceiver = new PhotoActionReceiver(this);

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Media scanner callbacks are not guaranteed to run on the main thread, so opening the
		// crop screen is posted with runOnUiThread.
		runOnUiThread(new CropImageRunnable(this, uri, path));
	}
	
	private final BroadcastReceiver uploadStatusReceiver = new TinderUploadReceiver(this);
}

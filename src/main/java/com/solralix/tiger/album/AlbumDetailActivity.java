/*
 * Shows an album's photos in a pager with wrap-around previous and next buttons, a comment button
 * and a paid download. onCreate reads name, uid and aid from the Intent, routes every button to
 * onClick, registers ToolbarToggleReceiver and starts FetchAlbumTask with AlbumDetailLoadListener.
 * The comment button does nothing while album is null. A download first passes a one-time prompt
 * kept in shared preferences, then a coin-balance check against RechargeOption.baseAmount before
 * SavePhotoTask runs. onDestroy cancels both tasks and unregisters the receiver.
 */
package com.solralix.tiger.album;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.pay.RechargeOption;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.album.adapter.AlbumPhotoAdapter;
import com.solralix.tiger.album.model.Album;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.widget.MyViewPager;

public class AlbumDetailActivity extends RootActivity implements View.OnClickListener {
	MyViewPager viewPager;
	TextView albumNameView;
	TextView numView;
	ImageButton closeButton;
	ImageButton preButton;
	ImageButton nextButton;
	private ImageButton commentButton;
	private ImageButton downloadButton;
	LinearLayout bottomLayout;
	ProgressDialog progressDialog = null;

	private AlbumTasks.FetchAlbumTask infoTask;
	private AlbumPhotoTasks.SavePhotoTask downloadTask;
	AlbumPhotoAdapter photoAdapter;

	Album album;
	private String albumName;
	long uid;
	private long aid;
	
	/**
	 * Built with this activity. It is registered in onCreate for the buttonshow action and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new ToolbarToggleReceiver(this);
	
	/**
	 * Saves the photo on the current pager page. If the adapter has no photo at that position yet,
	 * it shows a short toast and returns. Otherwise the coin balance decides between starting
	 * SavePhotoTask with the photo's mid and large URL or showing the coin-lack alert.
	 */
	final void downloadCurrentImage(){
		int currentItem = viewPager.getCurrentItem();
		XFile file = photoAdapter.getPhoto(currentItem);
		if(file == null) {
			Toast.makeText(this, "图片加载中", Toast.LENGTH_SHORT).show();
			return;
		}
    	// A balance equal to the base amount is enough: with a balance of 10 and a base of 10, the
    	// download starts.
    	if (SolraLixTigerApp.getInstance().adminInfo.getVcoinnow() >= RechargeOption.baseAmount) {
			downloadTask = new AlbumPhotoTasks.SavePhotoTask(this, file.getMid(), uid, file.getUrl_big());
			downloadTask.execute(null, null);
    	} else {
    		DialogUtils.showAlert(AlbumDetailActivity.this, getString(R.string.prompt), 
    				getString(R.string.coin_lack), coinLackListener);
    	}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_comment:
			if (album != null) {
				Intent intent = new Intent(AlbumDetailActivity.this,
						AlbumCommentActivity.class);
				intent.putExtra("album", album);
				startActivity(intent);
			}

			break;
		case R.id.album_download:
			// Show the cost prompt until the user chooses not to see it again
			if(!new SharedPreferencesHelper(this, SharedPreferencesHelper.onePromptKey).getBoolean(SharedPreferencesHelper.showDownloadDialogKey, false)){
				new OnePromptDialog(this, getString(R.string.download_pic_dialog_message,
							SolraLixTigerApp.getInstance().adminInfo.getVcoinnow(),
							RechargeOption.baseAmount),
						new ChargeClickListener(this),
						SharedPreferencesHelper.showDownloadDialogKey,
						getString(R.string.getmore_coin),
						getString(R.string.ok))
						.show();
				return;
			}
			downloadCurrentImage();
			break;

		case R.id.close:
			finish();
			break;

		case R.id.pre_image:
			// Wraps from the first photo to the last: with 5 photos, pressing previous on item 0
			// moves to item 4.
			int currentItem = viewPager.getCurrentItem();
			if (currentItem > 0) {
				viewPager.setCurrentItem(currentItem - 1);
			} else {
				viewPager.setCurrentItem(photoAdapter.getCount() - 1);
			}
			break;
		case R.id.next_image:
			currentItem = viewPager.getCurrentItem();
			// Wraps from the last photo back to the first: with 5 photos, pressing next on item 4
			// moves to item 0.
			if (currentItem < photoAdapter.getCount() - 1) {
				viewPager.setCurrentItem(currentItem + 1);
			} else {
				viewPager.setCurrentItem(0);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_album_detail_layout);

		Intent intent = getIntent();
		if (intent != null) {
			albumName = intent.getStringExtra("name");
			// Both ids default to 0 when the extras are missing, and they are passed unchanged to
			// FetchAlbumTask.
			uid = intent.getLongExtra("uid", 0);
			aid = intent.getLongExtra("aid", 0);
			intent.getIntExtra("qinmi", 0);
		}

		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		albumNameView = (TextView) findViewById(R.id.albumN);
		numView = (TextView) findViewById(R.id.num);
		closeButton = (ImageButton) findViewById(R.id.close);
		preButton = (ImageButton) findViewById(R.id.pre_image);
		nextButton = (ImageButton) findViewById(R.id.next_image);
		commentButton = (ImageButton) findViewById(R.id.album_comment);
		downloadButton = (ImageButton) findViewById(R.id.album_download);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		closeButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		albumNameView.setText(albumName);
		
		IntentFilter filter = new IntentFilter("com.solralix.tiger.receiver.buttonshow");
		// This registration must be matched by the unregister call in onDestroy, or the receiver
		// outlives the activity.
		registerReceiver(receiver, filter);

		photoAdapter = new AlbumPhotoAdapter(this);
		viewPager.setAdapter(photoAdapter);
		viewPager.setOnPageChangeListener(new AlbumPageChangeListener(this));
		infoTask = new AlbumTasks.FetchAlbumTask(uid, aid,
				new AlbumDetailLoadListener(this));
		infoTask.execute(null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (infoTask != null) {
			infoTask.cancel(true);
		}
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on onCreate having reached the registration.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Field initialisers run at construction even though this one is declared last, so the
	 * listener exists before any click can show the alert.
	 */
	DialogInterface.OnClickListener coinLackListener = new BuyDialogClickListener(this);
	
}

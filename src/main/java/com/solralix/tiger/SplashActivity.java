/*
 * Shows the launch screen and starts the app's setup work. onCreate writes default notification
 * settings, starts the init thread, and picks a splash image from a cached downloaded file or the
 * bundled drawable. It then clears chat caches and starts InitAccountService with a type that
 * depends on account validity. onResume posts a delayed message to SplashHandler after 2000 ms,
 * and onPause removes pending messages with what 1. handleIntent reads a link from the intent's
 * extras and opens the matching screen, finishing this one in most branches.
 */
package com.solralix.tiger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.util.ScreenSize;
import com.solralix.auth.WeChatShareHelper;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.service.DownLoadAudioService;
import com.solralix.tiger.service.InitAccountService;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.ImageUtil;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.EmojiUtil;

import java.io.File;
import java.util.HashMap;
import com.solralix.tiger.tasks.TaskType;

public class SplashActivity extends RootActivity {

	private SharedPreferencesHelper prefs = null;
	private Bitmap splashBitmap = null;
	private ImageView splashImage;
	boolean fromNotify=false;

	/**
	 * type carries the caller's value (2 when the stored account is valid, 1 otherwise), while
	 * from is always 1 here.
	 */
	private void startAccountService(int from) {
		Intent initService = new Intent(this, InitAccountService.class);
		initService.putExtra("type", from);
		initService.putExtra("from", 1);
		this.startService(initService);
	}

	// Opens the screen named by the query of the "linkStr" extra
	static void handleIntent(SplashActivity activity, Intent intent) {
		Logger.debug(activity.getClass().getName(), " 邂逅女神");
		if (intent != null) {
			intent.getLongExtra("uid", 0L);
			long huid = intent.getLongExtra("huid", 0L);
			intent.getStringExtra("token");
			String linkStr = intent.getStringExtra("linkStr");
			// Only a non-empty link containing '?' is parsed; any other link opens the huid screen
			// below. Each '&'-separated pair is split on '=' into a key and a value.
			if (linkStr != null && !linkStr.equals("") && linkStr.contains("?")) {
				String query = linkStr.substring(linkStr.indexOf("?") + 1, linkStr.length());
				HashMap<String, String> params = new HashMap<String, String>();
				String[] pairs = query.split("&");
				for (int i = 0; i < pairs.length; i++) {
					String[] keyValue = pairs[i].split("=");
					params.put(keyValue[0], keyValue[1]);
				}
				// For linkStr "a?type=9&toid=12", type 9 loads group list 12 and returns without
				// finishing. type=1 falls through to launchWithHuid, and any other type, including
				// a missing one, opens the main screen and finishes.
				String type = params.get("type");
				if (type == null || type.equals("")) {
					MainFragmentActivity.launch(activity);
					activity.finish();
					return;
				}
				if (Integer.parseInt(type) == 9) {
					String toid = params.get("toid");
					if (toid != null && !toid.equals("")) {
						ChatNotifier.loadGroupList(1, Integer.parseInt(toid), new ChatGroupCallback(activity));
					}
					return;
				}
				if (Integer.parseInt(type) != 1) {
					MainFragmentActivity.launch(activity);
					activity.finish();
					return;
				}
			}
			TheGodMainActivity.launchWithHuid(activity, huid);
			activity.finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		fromNotify = getIntent().getBooleanExtra("fromnotify", false);
		prefs = new SharedPreferencesHelper(this,
				SharedPreferencesHelper.LAUNCHER_SPLASH);
		SharedPreferencesHelper pre = new SharedPreferencesHelper(this);
		// Until the issetMessageCheckBox flag reads true, each launch sets all six notification
		// switches to true.
		if (!pre.getBoolean("issetMessageCheckBox", false)) {
			pre.putBoolean("nightCheckbox", true);
			pre.putBoolean("systemCheckbox", true);
			pre.putBoolean("priCheckbox", true);
			pre.putBoolean("soundCheckbox", true);
			pre.putBoolean("vibrateCheckbox", true);
			pre.putBoolean("qunmsgremind",true);
			pre.commit();
		}
		WeChatShareHelper.getInstance(SolraLixTigerApp.getInstance());
		// thread is built by its field initializer when the activity is constructed, so it already
		// exists here even though it is declared below.
		thread.start();
		splashImage = (ImageView) findViewById(R.id.spImageView);
		File launcherFile = null;
			String imagePath = prefs
					.getValue(SharedPreferencesHelper.LP_NEW_URL);
			if (!TextUtils.isEmpty(imagePath)) {
				// Cached launcher images are named by the URL's hashCode plus .ish in the launcher
				// directory; a missing file counts as not cached.
				launcherFile = new File(AppUtils.getLauncherDir(), imagePath.hashCode()
						+ ".ish");
				if (launcherFile.exists()) {
					// image is already there
				} else {
					launcherFile = null;
				}
			}
			if (launcherFile == null) {
				Context appContext = getApplicationContext();
				SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(appContext,SharedPreferencesHelper.LAUNCHER_SPLASH);
				int oldStatus = preferenceStore
						.getInt(SharedPreferencesHelper.LP_NEW_STATUS);
				String newURL = preferenceStore
						.getValue(SharedPreferencesHelper.LP_NEW_URL);
				// download the new image
				if (oldStatus != 2) {
					Intent intent = new Intent(appContext,DownLoadAudioService.class);
					TypeNamePair pair = new TypeNamePair();
					pair.type = TaskType.TS_DOWNLOAD_LAUNCHER_IMAGE;
					pair.name = newURL;
					intent.putExtra("task", pair);
					appContext.startService(intent);
				}
				imagePath = prefs
						.getValue(SharedPreferencesHelper.LP_OLD_URL);
				if (!TextUtils.isEmpty(imagePath)) {
					launcherFile = new File(AppUtils.getLauncherDir(), imagePath.hashCode()
							+ ".ish");
					if (!launcherFile.exists()) {
						launcherFile = null;
					}
				}
			}
			// Falls back to the bundled splash drawable when neither cached file exists.
			if (launcherFile != null) {
				splashImage.setImageURI(Uri.fromFile(launcherFile));
			} else {

				splashImage.setImageResource(R.drawable.splash);

			}

		// A held bitmap is scaled to the full screen; without one, the splash drawable is also set
		// as the view's background.
		if (splashBitmap != null) {
			splashBitmap = ImageUtil.scaleImage(splashBitmap,
					ScreenSize.screenWidth, ScreenSize.screenHeight);
			splashImage.setImageBitmap(splashBitmap);
		} else {
			splashImage.setBackgroundResource(R.drawable.splash);
		}
		ChatUserBean.clearMap();
		ChatNotifier.pendingQids.clear();
		AccountUtils.initAccount(this);
		if (AccountUtils.checkAccountValidity()) {
			startAccountService(2);
		} else {
			startAccountService(1);
		}
		EmojiUtil.init(SolraLixTigerApp.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (splashBitmap != null) {
			splashBitmap.recycle();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes only messages with what 1, while onResume may post under another what taken from
		// the intent.
		handler.removeMessages(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The what value comes from the intent's what extra, 1 by default, and the message is
		// delayed 2000 ms.
		handler.sendEmptyMessageDelayed(getIntent()
				.getIntExtra("what", 1), 2000);
	}

	/**
	 * Runs AppInitRunnable on its own thread, started once in onCreate.
	 */
	private Thread thread =new Thread(new AppInitRunnable(this));
	@SuppressLint("HandlerLeak")
	private final Handler handler = new SplashHandler(SplashActivity.this);



}

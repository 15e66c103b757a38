/*
 * Holds the app-wide state of one process: the signed-in user's id, token and profile, the music
 * and voice players, push settings, version checks and the binding to a remote IM service.
 * onCreate sets the static instance and builds the caches, the image loader, the crash handler and
 * the message dispatcher (imManager), so every static helper and every handler registration
 * depends on onCreate having run first. connectIm restarts and binds the IM service, and
 * connection state reaches the app through ImServiceListener or handleConnectionState. Both map
 * each state to a numeric message code and dispatch it through imManager to the handlers
 * registered for that code. Music calls go to an attached controller when there is one, and
 * otherwise become intents to MusicPlayerService.
 */
package com.solralix.tiger;

import static com.solralix.xmpp.engine.ImConnection.AUTH_FAILED;
import static com.solralix.xmpp.engine.ImConnection.DISCONNECTED;
import static com.solralix.xmpp.engine.ImConnection.KICKED_OFF;
import static com.solralix.xmpp.engine.ImConnection.LOGGED_IN;
import static com.solralix.xmpp.engine.ImConnection.LOGGING_IN;
import static com.solralix.xmpp.engine.ImConnection.LOGGING_OUT;
import static com.solralix.xmpp.engine.ImConnection.SUSPENDED;
import static com.solralix.xmpp.engine.ImConnection.UNREACHABLE;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.common.util.ScreenSize;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.audio.control.BaseMusic;
import com.solralix.tiger.audio.control.MusicPlayerService;
import com.solralix.tiger.audio.control.PlayItem;
import com.solralix.tiger.audio.control.PlaybackController;
import com.solralix.tiger.audio.control.PlaybackListener;
import com.solralix.tiger.audio.control.PlayerEngine2;
import com.solralix.tiger.audio.control.PlayerEngineListener;
import com.solralix.tiger.cache.CacheManager;
import com.solralix.tiger.cache.DiskCache;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.AccountInfo;
import com.solralix.tiger.entity.Version;
import com.solralix.tiger.homekey.HomeWatcher;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.EmojiUtil;
import com.solralix.xmpp.MessageDispatcher;
import com.solralix.xmpp.aidl.ConnectionCreationListener;
import com.solralix.xmpp.aidl.ImConnection;
import com.solralix.xmpp.aidl.RemoteImService;
import com.solralix.xmpp.engine.ImErrorInfo;
import com.solralix.xmpp.service.ImServiceCallback;
import com.solralix.xmpp.service.ServiceComponents;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.remote.entity.AdminInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolraLixTigerApp extends Application {
	/**
	 * Set in onCreate; stays null if building the DiskCache throws IOException.
	 */
	public static CacheManager diskCache;

	public AdminInfo adminInfo = new AdminInfo();
	/**
	 * Controller attached through setMusicPlayer; MusicPlayerController forwards calls to it while
	 * it is non-null.
	 */
	private PlaybackController musicPlayer;
	/**
	 * Kept so that each player attached later through setMusicPlayer receives the same listener.
	 */
	private PlaybackListener musicListener;
	private PlayItem currentMedia;

	private long userId;// 用户ID
	private String token;// 用户TOKEN
	private boolean logoutPending = false;
	ArrayList<Message> pendingMessages = new ArrayList<Message>();
	/**
	 * Created lazily by getMusicPlayer; it is the forwarding facade, not the attached player.
	 */
	private PlaybackController localMusicPlayer;

	public static boolean debugEnabled = true;

	public static StringBuilder logBuffer = new StringBuilder();
	/**
	 * Starts at 2 MB and is replaced in onCreate by a size derived from the device memory class.
	 */
	private static int memoryCacheSize = 2 * 1024 * 1024;

	private int pushMode = 0;
	private SharedPreferences prefs;
	private Context appContext;
	/**
	 * Assigned in onCreate; checkUpdate, requestVersion and registerActiveConnections read it, so
	 * they need onCreate to have finished.
	 */
	static SolraLixTigerApp instance;
	public SolraLixTigerApp() {
		// Until onCreate replaces it with getApplicationContext, the context is the application
		// object itself.
		appContext = this;
	}
	
	/**
	 * Runs a silent check at most once every 6 hours (6*60*60*1000 = 21,600,000 ms). The timestamp
	 * is committed before the task starts, so a failed request still waits out the full interval.
	 * It uses the byte overload, so no dialog appears and the result goes to onVersionChecked.
	 */
	public static void checkUpdate(FragmentActivity host){
		final SharedPreferencesHelper store = new SharedPreferencesHelper(instance);
		   long updateTime = store.getlong("updateTime");
		   if ((System.currentTimeMillis() - updateTime) > 6 * 60 * 60 * 1000) {
			store.putLong("updateTime", System.currentTimeMillis());
			store.commit();
			 AsyncTaskExecutor.executeOnPool(new VersionCheckTask(host, CrashManagerConstants.PACKAGENAME, updateCallback, (byte) 0), new String[0]);			
		}
	}
	
	public static SolraLixTigerApp getInstance() {
		
		return instance;
	}

	public SolraLixTigerApp(Context context) {
		appContext = context;
	}

	/**
	 * 手动检查版本升级
	 * 
	 * @param host
	 *            弹出检查的Activity
	 */
	public static void checkVersionNow(FragmentActivity host) {
		// Manual check: the three-argument constructor shows a progress dialog and routes the
		// result to onVersionCheckedSilently with shown set to true.
		AsyncTaskExecutor.executeOnPool(new VersionCheckTask(host, CrashManagerConstants.PACKAGENAME, updateCallback), new String[0]);
	}

	/**
	 * Runs requestVersion on a pool thread and hands the Version, or null when the request or
	 * parsing failed, to the callback on the UI thread after closing any dialog.
	 */
	private static final class VersionCheckTask extends AsyncTask<Object, Void, Object> {

		private FragmentActivity activity;
		private String versionName;
		private VersionCallback callback;
		private BeikeDialog dialog;

		/**
		 * Both flags become true only in the three-argument constructor, which is used by the
		 * manual check.
		 */
		private boolean silentCallback = false;
		private boolean showProgress = false;

		VersionCheckTask(FragmentActivity avt, String versionName, VersionCallback callback) {
			this.activity = avt;
			this.callback = callback;
			this.versionName = versionName;
			this.silentCallback = true;
			this.showProgress = true;
			// The dialog is built in the constructor, so the activity must be non-null when the
			// task is created.
			dialog = DialogUtils.createMessagePopup(activity, activity.getString(R.string.network_loading));
		}

		/**
		 * The byte argument only selects this overload; both flags stay false and no dialog is
		 * created.
		 */
		VersionCheckTask(FragmentActivity avt, String versionName, VersionCallback callback, byte dummy) {
			this.activity = avt;
			this.callback = callback;
			this.versionName = versionName;
		}

		@Override
		protected Object doInBackground(Object... objs) {
			return requestVersion(versionName);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result can be null, and the callback is still called with that null.
			Version version = (Version) result;
			super.onPostExecute(version);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (callback != null) {
				if (silentCallback) {
					callback.onVersionCheckedSilently(activity, version, showProgress);
				} else {
					callback.onVersionChecked(activity, version);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground. The dialog appears only for the manual
			// check.
			if (showProgress) {
				if (dialog == null)
					dialog = DialogUtils.createMessagePopup(activity, activity.getString(R.string.network_loading));
				dialog.show();
			}
		}

	}

	interface VersionCallback {
		void onVersionChecked(FragmentActivity avt, Version version);

		void onVersionCheckedSilently(FragmentActivity avt, Version version, boolean shown);
	}

	/**
	 * One listener is shared by the timed check and the manual check.
	 */
	private static VersionCallback updateCallback = new VersionUpdateListener();

	public static final void logDebug(String message) {
		Log.d("solraLixTigerApp", message);
	}

	/**
	 * Builds a request from the version name, the user id and the token. A missing "attachment"
	 * object throws JSONException and yields null, while missing fields inside it fall back to
	 * optString's "" and optInt's 0.
	 */
	private static Version requestVersion(String versionName) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.VERSION_UPDATE_INFO;
		params.put("version", versionName);
		// getMuid may load the account from storage when the id is still 0, so this can touch
		// storage off the UI thread.
		params.put("uid", String.valueOf(getInstance().getMuid()));
		// Concatenating with "" turns a null token into the text "null".
		params.put("token", "" + getInstance().token);

		String requestUrl = ApiClient2.appendParams(params, url);
		JSONObject jobject = ApiClient2.loadJsonCached(requestUrl, true, false);

		if (jobject != null) {
			try {
				JSONObject attachement = jobject.getJSONObject("attachment");
				Version ver = new Version();
				ver.setUrl(attachement.optString("updateurl"));
				ver.setStatus(attachement.optInt("status"));
				ver.setDesc(attachement.optString("updatedesc"));
				ver.setVer(attachement.optString("updateverison"));
				return ver;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// Listens for new IM connections and tracks the ones the service already holds
	@SuppressWarnings("unchecked")
	static void registerActiveConnections(SolraLixTigerApp app) {
		// Does nothing until the service is bound. The creation listener is registered before the
		// existing connections are walked, and the walk holds the map's lock.
		if (app.imService != null) {
			try {
				app.imService.addConnectionCreationListener(app.imCallback);
				synchronized (app.activeConnections) {
					for (IBinder binder : (List<IBinder>) app.imService.getActiveConnections()) {
						ImConnection con = ImConnection.Stub.asInterface(binder);
						// Every binder is keyed by the current user id. After the first binder is
						// stored the key is present, so later binders are neither stored nor given
						// the listener.
						if (!app.activeConnections.containsKey(instance.getCurrentUserId())) {
							app.activeConnections.put(instance.getCurrentUserId(), con);
							con.registerConnectionListener(app.serviceListener);
						}
					}
				}
			} catch (RemoteException e) {
				Log.e("solraLixTigerApp", "fetching active connections", e);
			}
		}
	}

	/**
	 * Returns whole megabytes that are free on external storage, or 0 when it can't be read.
	 * Example: 1000 free blocks of 4096 bytes give 4,096,000 / 1,048,576 ≈ 3.9, truncated to 3.
	 */
	public static int getAvailableStorageMb() {
		if (!AppUtils.isExternalStorageReadable())
			return 0;
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		StatFs stats = new StatFs(sdcard);
		double availBlocksCount = stats.getAvailableBlocks();
		double blockSizeBytes = stats.getBlockSize();
		double availableSpaceMb = availBlocksCount * blockSizeBytes / (1024.0 * 1024.0);
		return (int) availableSpaceMb;
	}

	public static boolean isPushSupported() {
		// Requires API 14 or later and a process limit of exactly 0. Because getProcessLimit
		// returns 1 when its lookup fails, a failed lookup makes this false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getProcessLimit() == 0;
	}

	// IM binding

	RemoteImService imService;
	ImServiceListener serviceListener;
	MessageDispatcher imManager;

	/**
	 * The service is started and a new listener is made only when no service is bound. The Handler
	 * binds to the calling thread's Looper, so this must run on a thread that has one.
	 */
	private synchronized void startImService() {

		Intent serviceIntent = new Intent();
		serviceIntent.setComponent(ServiceComponents.REMOTE_SERVICE);
		serviceIntent.putExtra("autologin", true);
		if (imService == null) {
			appContext.startService(serviceIntent);
			serviceListener = new ImServiceListener(new Handler());
		}
		if (imConnection != null)
			appContext.bindService(serviceIntent, imConnection, Context.BIND_AUTO_CREATE);

	}

	// Reads the system process limit via the hidden ActivityManagerNative API
	private static int getProcessLimit() {
		// Returned when the reflective call fails or gives something other than an Integer.
		int limit = 1;
		try {
			Class<?> amnCls = Class.forName("android.app.ActivityManagerNative");
			Log.i("amnType", amnCls.toString());
			Object amn = amnCls.getMethod("getDefault").invoke(amnCls);
			Log.i("amType", amn.getClass().toString());
			Object value = amn.getClass().getMethod("getProcessLimit").invoke(amn);
			if (value instanceof Integer) {
				return ((Integer) value).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return limit;
	}

	/**
	 * Opens the same "push_config" file that onCreate opens, so the push getters and setters work
	 * even if prefs is still unset.
	 */
	private void initPrefs() {
		if (prefs == null)
			prefs = getSharedPreferences("push_config", Context.MODE_PRIVATE);
	}

	public final PlayItem getCurrentMedia() {
		return currentMedia;
	}

	public final void setPushMode(int mode) {
		this.pushMode = mode;
	}

	final void dispatchMessage(int what, ImErrorInfo info) {
		// arg1 and arg2 are both 1 and obj carries the error info, which may be null. imManager
		// must exist, which means onCreate has run.
		Message msg = Message.obtain(null, what, 1, 1, info);
		imManager.dispatch(msg);
	}

	public final void setUserId(long id) {
		this.userId = id;
	}

	public final void registerHandler(Handler handler) {
		// 501 is the code that onConnectionStateChange sends for KICKED_OFF.
		imManager.register(501, handler, 501);
	}

	public final void setCurrentMedia(PlayItem media) {
		currentMedia = media;
	}

	public final void setMusicPlayer(PlaybackController player) {
		musicPlayer = player;
		if (musicPlayer != null) {
			player.setListener(musicListener);
		}
	}

	public final void applyAccountInfo(AccountInfo accountInfo) {
		adminInfo.nickname = accountInfo.getNick();
		adminInfo.gender = accountInfo.getGender();
		adminInfo.glamour = accountInfo.getGlamour();
		adminInfo.setVipType(accountInfo.getUtype());
		adminInfo.vcoinnow = accountInfo.getVcoinnow();
		adminInfo.setFace(accountInfo.getHeadface());
		adminInfo.schedule = accountInfo.getSchedule();
		// isGod is true only when the account's prove flag is exactly 1.
		adminInfo.isGod = accountInfo.getIsProve() == 1;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setPushBindSuccess(boolean success) {
		initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_push_bind_success", success);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public void setPushSelect(int i) {
		initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("push_select", i);
		editor.commit();
	}

	public final void unregisterHandler(Handler handler) {
		imManager.unregister(501, handler, 501);
	}

	public final long getMuid() {
		// When the id is 0, this relies on AccountUtils.initAccount to load it. It returns
		// whatever userId holds afterwards, which can still be 0.
		if (userId == 0) {
			AccountUtils.initAccount(SolraLixTigerApp.getInstance());
		}
		return userId;
	}

	public final void registerImHandlers(Handler handler) {
		// The state mappings below produce 200 for logging in, 201 for logged in, 202 for logging
		// out, 203 for disconnected, 204 for suspended, 401 for unreachable and 402 for auth
		// failed. Codes 150, 300 and 301 are not produced by those mappings.
		imManager.register(150, handler, 150);
		imManager.register(200, handler, 200);
		imManager.register(201, handler, 201);
		imManager.register(202, handler, 202);
		imManager.register(204, handler, 204);

		imManager.register(203, handler, 203);
		imManager.register(300, handler, 300);
		imManager.register(301, handler, 301);
		imManager.register(401, handler, 401);

		imManager.register(402, handler, 402);
	}

	public final long getCurrentUserId() {
		if (userId == 0) {
			AccountUtils.initAccount(SolraLixTigerApp.getInstance());
		}
		return userId;
	}

	public final void unregisterImHandlers(Handler handler) {

		// Removes exactly the codes that registerImHandlers adds, so the two lists must stay in
		// step.
		imManager.unregister(150, handler, 150);
		imManager.unregister(200, handler, 200);
		imManager.unregister(201, handler, 201);
		imManager.unregister(202, handler, 202);
		imManager.unregister(204, handler, 204);

		imManager.unregister(203, handler, 203);
		imManager.unregister(300, handler, 300);
		imManager.unregister(301, handler, 301);
		imManager.unregister(401, handler, 401);
		imManager.unregister(402, handler, 402);
	}

	public final String getToken() {
		return this.token;
	}

	public final PlaybackController getMusicPlayer() {
		// Callers always get the forwarding facade, never the player passed to setMusicPlayer.
		if (localMusicPlayer == null) {
			localMusicPlayer = new MusicPlayerController();
		}
		return localMusicPlayer;
	}

	public final int getPushMode() {
		return pushMode;
	}

	/**
	 * Each call goes to the attached musicPlayer when one is set. Otherwise play and open become
	 * intent actions to MusicPlayerService, and pause is dropped.
	 */
	private final class MusicPlayerController implements PlaybackController {
		private void sendAction(String action) {
			Intent musicIntent = new Intent(SolraLixTigerApp.this, MusicPlayerService.class);
			musicIntent.setAction(action);
			startService(musicIntent);
		}

		@Override
		public final PlayItem getCurrentItem() {
			return (musicPlayer != null) ? musicPlayer.getCurrentItem() : null;
		}

		@Override
		public final void openItem(PlayItem mediaItem) {
			// The media is recorded even when no player is attached. getCurrentItem, however,
			// still returns null until a player exists.
			setCurrentMedia(mediaItem);
			if (musicPlayer != null) {
				musicPlayer.openItem(mediaItem);
			} else {
				sendAction("open");
			}
		}

		@Override
		public final void setListener(PlaybackListener listener) {
			// The listener is only stored here and is passed on by a later setMusicPlayer. A
			// "bind_listener" intent goes out whenever the player or the listener is non-null.
			musicListener = listener;

			if (musicPlayer != null || musicListener != null) {
				sendAction("bind_listener");
			}
		}

		@Override
		public final void pause() {
			// With no player attached, pause does nothing, because no intent exists for it.
			if (musicPlayer != null) {
				musicPlayer.pause();
			}
		}

		@Override
		public final void play() {
			if (musicPlayer != null) {
				musicPlayer.play();
			} else {
				sendAction("play");
			}
		}

		@Override
		public final void stop() {
			// Stop always goes through the service intent, even when a player is attached.
			sendAction("stop");
		}
	}

	private PlayerEngine2 voiceEngine;

	/**
	 * The player for chat and message voices; it plays one voice at a time.
	 */
	public final PlayerEngine2 getPlayerEngineInterface() {
		// Created lazily, so all callers share one engine and therefore one voice at a time.
		if (voiceEngine == null) {
			voiceEngine = new VoiceEngine();
		}
		return voiceEngine;
	}

	/**
	 * Plays a voice from its local path when that file exists, else from its url. Opening the
	 * voice that is playing stops it. There is no list of voices, so skipTo, next and prev do
	 * nothing.
	 */
	private final class VoiceEngine implements PlayerEngine2, MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
		/**
		 * Non-null only from play until stop releases it.
		 */
		private MediaPlayer player;
		private BaseMusic voice;
		private PlayerEngineListener listener;

		@Override
		public void openVoice(BaseMusic music) {
			// Reopening the same voice (same gid and table id) while it is loading, playing or
			// paused only stops it, which makes a repeated open act as a toggle. A different voice
			// stops the current one and starts the new one.
			boolean playingThis = voice != null && music != null && voice.getGid() == music.getGid()
					&& voice.getIdinTabel() == music.getIdinTabel() && voice.getMstate() != BaseMusic.STATE_IDLE;
			stop();
			if (!playingThis) {
				voice = music;
				play();
			}
		}

		@Override
		public BaseMusic getPlayVoice() {
			return voice;
		}

		@Override
		public void play() {
			if (voice == null) {
				return;
			}
			// A paused voice with a live player resumes in place without being prepared again.
			if (player != null && voice.getMstate() == BaseMusic.STATE_PAUSE) {
				player.start();
				voice.setMstate(BaseMusic.STATE_PLAYING);
				return;
			}
			String source = voice.getPath();
			// Falls back to the url when the local path is null or the file is missing. If neither
			// source is usable, nothing plays and the state is unchanged.
			if (source == null || !new File(source).exists()) {
				source = voice.getUrl();
			}
			if (source == null || source.length() == 0) {
				return;
			}
			try {
				player = new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.setDataSource(source);
				// The state stays LOADING until onPrepared switches it to PLAYING; prepareAsync
				// returns at once.
				voice.setMstate(BaseMusic.STATE_LOADING);
				player.prepareAsync();
			} catch (IOException e) {
				// A setDataSource failure goes through onError, which releases the player, resets
				// the state and reports a stream error.
				onError(player, 0, 0);
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			voice.setMstate(BaseMusic.STATE_PLAYING);
			if (listener != null) {
				listener.onTrackStart();
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Completion resets the voice to idle and fires onTrackStop.
			stop();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stop();
			if (listener != null) {
				listener.onTrackStreamError();
			}
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			return true;
		}

		@Override
		public void pause() {
			// Pauses only while playing, so a voice that is still loading can't be paused.
			if (player != null && player.isPlaying()) {
				player.pause();
				voice.setMstate(BaseMusic.STATE_PAUSE);
				if (listener != null) {
					listener.onTrackPause();
				}
			}
		}

		@Override
		public boolean isPlaying() {
			// Uses the voice state rather than MediaPlayer.isPlaying, so a loading or paused voice
			// reports false.
			return player != null && voice != null && voice.getMstate() == BaseMusic.STATE_PLAYING;
		}

		@Override
		public void stop() {
			if (player != null) {
				player.release();
				player = null;
			}
			// The stop callback fires only when the state leaves non-idle, so repeated stop calls
			// notify only once.
			if (voice != null && voice.getMstate() != BaseMusic.STATE_IDLE) {
				voice.setMstate(BaseMusic.STATE_IDLE);
				if (listener != null) {
					listener.onTrackStop();
				}
			}
		}

		@Override
		public void setListener(PlayerEngineListener listener) {
			this.listener = listener;
		}

		@Override
		public void skipTo(int fromwhere) {
		}

		@Override
		public void next() {
		}

		@Override
		public void prev() {
		}
	}

	public final void setLogoutPending() {
		logoutPending = true;
	}

	public final int getPushSelect() {
		initPrefs();
		// Defaults are 1 for the selection and false for the bind flag when nothing is stored.
		return prefs.getInt("push_select", 1);
	}

	public final boolean isPushBindSuccess() {
		initPrefs();
		return prefs.getBoolean("is_push_bind_success", false);
	}

	public final synchronized void startIm() {
		startImService();
	}

	private int loginState;

	/**
	 * 1 once a login in this run has connected IM.
	 */
	public final int getLoginState() {
		return loginState;
	}

	public final void initAfterLogin() {
		// Only this path sets the state to 1; initAfterRegisteredLogin connects without changing
		// it.
		loginState = 1;
		connectIm();
	}

	public final void initAfterRegisteredLogin() {
		connectIm();
	}

	private ServiceConnection imConnection = new RemoteServiceConnection(this);
	final ConnectionCreationListener imCallback = new RemoteCallbackStub(this);
	/**
	 * Maps user id to IM connection. Entries are removed only when a DISCONNECTED state arrives;
	 * logoutIm does not clear them.
	 */
	HashMap<Long, ImConnection> activeConnections = new HashMap<Long, ImConnection>();
	final IBinder.DeathRecipient deathRecipient = new BinderDeathListener(this);

	public final synchronized void connectIm() {
		// logoutIm disconnects, unbinds and stops the service and leaves imService null, so the
		// branch below always starts the service again and makes a fresh listener.
		logoutIm();
		Intent serviceIntent = new Intent();
		serviceIntent.setComponent(ServiceComponents.REMOTE_SERVICE);
		serviceIntent.putExtra("autologin", true);
		if (imService == null) {
			appContext.startService(serviceIntent);
			serviceListener = new ImServiceListener(new Handler());
		}

		appContext.bindService(serviceIntent, imConnection, Context.BIND_AUTO_CREATE);
		startService(serviceIntent);
	}

	public final synchronized void stopImIfIdle() {
		// The service is stopped only when no connection is left in the map.
		boolean keepon = !activeConnections.isEmpty();
		if (!keepon) {
			Log.d("solraLixTigerApp", "stop ImService because there's no active connections");
			if (imService != null) {
				appContext.unbindService(imConnection);
				// Clearing the field makes connectIm and startImService treat the service as
				// unbound next time.
				imService = null;
			}
			Intent serviceIntent = new Intent();
			serviceIntent.setComponent(ServiceComponents.REMOTE_SERVICE);
			appContext.stopService(serviceIntent);
		}
	}

	public final synchronized void logoutIm() {
		Log.d("solraLixTigerApp", "stop ImService because user is log out!");
		// Each connection is asked to disconnect. A RemoteException is logged and the loop moves
		// on to the next one.
		if (activeConnections != null && activeConnections.size() > 0) {
			Iterator<Map.Entry<Long, ImConnection>> itr = activeConnections.entrySet().iterator();
			while (itr.hasNext()) {
				long uid = itr.next().getKey();
				ImConnection con = activeConnections.get(uid);
				if (con != null) {
					try {
						con.disconnect();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (imService != null) {
			appContext.unbindService(imConnection);
			imService = null;
		}
		Intent serviceIntent = new Intent();
		serviceIntent.setComponent(ServiceComponents.REMOTE_SERVICE);
		appContext.stopService(serviceIntent);
	}

	public RemoteImService getImService() {
		return imService;
	}

	public void handleConnectionState() {
		// Polls the current user's connection and sends the same codes as the listener, but with
		// null info. Unreachable, auth-failed and kicked-off states send nothing here.
		if (activeConnections != null && activeConnections.size() > 0) {
			ImConnection con = activeConnections.get(getInstance().getCurrentUserId());
			if (con != null) {
				try {
					int state = con.getState();
					int what = -1;
					switch (state) {
					case LOGGING_IN:
						what = 200;
						break;
					case DISCONNECTED:
						what = 203;
						// DISCONNECTED drops the entry before stopImIfIdle runs, so the service stops
						// once no connection is left.
						activeConnections.remove(getInstance().getCurrentUserId());
						stopImIfIdle();
						break;
					case LOGGED_IN:
						what = 201;
						break;
					case LOGGING_OUT:
						what = 202;
						break;
					case SUSPENDED:
						what = 204;
						break;
					}
					if (what != -1) {
						dispatchMessage(what, null);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reports the top activity of the most recent task, or null when there is no context or no
	 * task.
	 */
	public String getTopActivityName() {

		if (getApplicationContext() == null) {
			return null;
		}
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);

		if (list != null && list.size() > 0) {

			return list.get(0).topActivity.toString();
		}

		return null;
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		// The order matters: prefs and the ActiveAndroid database come before the index creation,
		// instance is set before EmojiUtil.init reads it, and imManager is created last.
		super.onCreate();

		prefs = getSharedPreferences("push_config", Context.MODE_PRIVATE);

		ActiveAndroid.initialize(this);
		new NativeLibLoader();
		try {
			String cacheDir = getCacheDir().getPath();
			File diskCacheDir = new File(cacheDir + File.separator + getPackageName());
			diskCache = CacheManager.getInstance(new DiskCache(diskCacheDir));
		} catch (IOException e) {
			e.printStackTrace();
		}
		instance = this;
		appContext = getApplicationContext();
		CrashManagerConstants.loadFromContext(this);
		CrashManagerConstants.registerHandler();
		Context context = getApplicationContext();
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		int memoryClass = am.getMemoryClass();
		// Example: a memory class of 64 MB gives 0.2 × 1,048,576 × 64 ≈ 13,421,773 bytes, about
		// 12.8 MB for decoded images.
		memoryCacheSize = Math.round(0.2f * 1024 * 1024 * memoryClass);

		// Loader tasks run first in, first out at below-normal thread priority, and only one size
		// of each image is kept in memory. Files go to an unbounded disk cache in the image
		// directory, and memory is an LRU cache bounded by memoryCacheSize.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO).discCache(new UnlimitedDiskCache(new File(AppUtils.getImageDir())))
				.memoryCache(new LRULimitedMemoryCache(memoryCacheSize)).build();
		ImageLoader.getInstance().init(config);
		ScreenSize.init(this);
		EmojiUtil.init(instance);
		HomeWatcher homeWatcher = new HomeWatcher(this);
		homeWatcher.setListener(new AppHolder(this));
		homeWatcher.register();
		SharedPreferencesHelper store = new SharedPreferencesHelper(this);
		// Indexes are created once. The flag is cleared only after success, and any exception is
		// swallowed, so a failure is retried on the next launch.
		if(store.getBoolean("createDbIndex", true)){
			try {
				MessageStore.getInstance().createIndexes();
				store.putBoolean("createDbIndex", false);
				store.commit();
			} catch (Exception e) {
			}
		}
		imManager = new MessageDispatcher();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated process environments, so the database is not
		// disposed here on a real device.
		ActiveAndroid.dispose();
	}

	/**
	 * Receives connection callbacks from the IM service on the Handler given at construction.
	 */
	final class ImServiceListener extends ImServiceCallback {

		
		public ImServiceListener(Handler handler) {
			super(handler);
		}
		@Override
		public final void onConnectionReset() {

		}

		@Override
		public final void onConnectionStateChange(int state, ImErrorInfo info) {

			try {
				int what = -1;
				// UNREACHABLE, AUTH_FAILED and KICKED_OFF are mapped only here, not in
				// handleConnectionState. Any exception, including one from a null dispatcher, is
				// logged and swallowed.
				switch (state) {
				// UNREACHABLE, AUTH_FAILED and KICKED_OFF are mapped only here. For any state not
				// listed, what stays -1 and nothing is dispatched.
				case LOGGING_IN:
					what = 200;
					break;
				case DISCONNECTED:
					what = 203;
					// The entry is removed before stopImIfIdle runs, so the service stops once no
					// connection remains.
					activeConnections.remove(instance.getCurrentUserId());
					stopImIfIdle();
					break;
				case LOGGED_IN:
					what = 201;
					break;
				case LOGGING_OUT:
					what = 202;
					break;
				case SUSPENDED:
					what = 204;
					break;
				case UNREACHABLE:
					what = 401;
					break;
				case AUTH_FAILED:
					what = 402;
					break;
				case KICKED_OFF:
					what = 501;
					break;
				}
				if (what != -1) {
					dispatchMessage(what, info);
				}
			} catch (Exception e) {
				Log.e("SolraLixTigerApp", "onConnectionStateChange", e);
			}

		}

		@Override
		public final void onConnectionError(ImErrorInfo info) {
			
		}
	}
}

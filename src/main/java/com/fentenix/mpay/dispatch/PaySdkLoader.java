/*
 * Bootstraps a payment plugin that lives in a separate jar and exposes it through one shared
 * loader. It picks a storage root, reconciles the INNER_SDK, PUB_SDK and APP_SDK copies named in
 * the logs, and loads the APP_SDK main.jar with a DexClassLoader. The PayProxy instance it creates
 * becomes the IPayManager that later calls go through. The state field moves from 0 to 1 in
 * initialize, then to 2 when initPayManager succeeds or to 3 on failure. While no usable jar
 * exists, a download service runs and message 1 on LoadHandler drives a 5-second recheck. pay,
 * login, loginEx and preloadData branch on state, and initialize must run first because it sets
 * appContext and activity.
 */
package com.fentenix.mpay.dispatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fentenix.mpay.remote.RemoteApi;
import com.fentenix.mpay.downmgr.DownLoadService;
import com.fentenix.mpay.downmgr.DownloadManager;
import com.fentenix.mpay.downmgr.SdkInfo;
import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IAccountCallbackEx;
import com.fentenix.mpay.ifmgr.IPayManager;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.PayManagerActivity;
import com.fentenix.mpay.secmgr.CardKeyStore;
import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Env;
import com.fentenix.mpay.tools.Logger;
import com.fentenix.mpay.tools.StatReporter;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

import mm.purchasesdk.Purchase;

/**
 * 初始化入口,负责支付插件的创建下载之类的工作 实例化好支付服务jar里面的PayProxy实例，应用调用支付服务方法都是通过
 * 此类来间接调用的
 */
public final class PaySdkLoader {

    /**
     * Lazily created by getInstance; every entry point works on this one object's fields.
     */
    private static PaySdkLoader instance;// 单例实例
    /**
     * Set in initialize; getBaseDir, getSdkDir, initPayManager and the service check all
     * dereference it, so they fail if called before initialize.
     */
    public Context appContext;// 应用程序的上下文
    /**
     * Last Activity passed to initialize or pay; used to start the download service and
     * PayManagerActivity, and handed to the plugin's init.
     */
    private Activity activity;
    public String payInfo;
    public String waresId;
    /**
     * Set in pay to a PayResultRelay wrapping the caller's callback; startPayActivity reports code
     * 1011 through it when no plugin is loaded.
     */
    public IPayResultCallback payResultCallback;
    /**
     * Once non-null, initialize skips all version reconciliation and only re-runs initPayManager.
     */
    public IPayManager payManager;
    /**
     * Name of the folder under the app files dir that holds the SDK; initialize restores this
     * default if it has been emptied.
     */
    public String platformId = "fentenix";
    /**
     * Sent to the download service as the screen resolution; nothing in this class changes it.
     */
    private String resolution = "320*480";
    int state = 0; // 状态0：未初始化,1：更新中，2：已经就绪， 3：故障中
    /**
     * Created with the field, so it binds to the looper of the thread that first calls
     * getInstance; that thread needs a Looper.
     */
    LoadHandler handler = new LoadHandler();
    RemoteApi sdkCopier = new RemoteApi();
    /**
     * Kept after the first load so later initPayManager calls reuse the loader instead of opening
     * the jar again.
     */
    private DexClassLoader dexLoader = null;
    public int appType = -1;
    /**
     * Reset to 0 whenever an entry point meets state 3; this class never increments it.
     */
    int retryCount = 0;// 计数
    /**
     * pay returns at once while this is false and sets it false on entry; this class never sets it
     * back to true.
     */
    boolean ready = true;
    /**
     * initMmPurchase resets this to 1 before each attempt.
     */
    public int mmInitState = 1;// MM初始化状态
    /**
     * Version passed to the download service, remembered so checkUpdateFinished can restart the
     * service with the same value.
     */
    String pendingVersion;
    /**
     * Recreated by login, loginEx and pay before any use; showProgress needs it non-null.
     */
    ProgressDialog progressDialog;

    /**
     * Synchronized so two threads making the first call cannot create two loaders.
     */
    public static synchronized PaySdkLoader getInstance() {
        if (instance == null) {
            instance = new PaySdkLoader();
        }
        return instance;
    }

    /**
     * Instantiates PayProxy through its no-argument constructor. Any failure is logged, reported
     * as 9991103, sets state to 3 and returns null, so initPayManager then leaves state alone.
     */
    private IPayManager loadMainClass(DexClassLoader dexloader) {
        try {
            final Class<?> clazz = dexloader
                    .loadClass("com.fentenix.pay.api.android.PayProxy");
            if (clazz != null) {
                return (IPayManager) clazz.newInstance();
            }
        } catch (Exception e) {
            Logger.error("加载MAIN_CLASS异常!! " + e.toString(),
                    "load MAIN_CLASS error   loadJar()");
            StatReporter.report(9991103, e.toString(), appContext);
            state = 3;
        }
        return null;
    }

    /**
     * Starts DownLoadService with the check-update action plus app type, platform, resolution and
     * wares id; activity must already be set, so this only works after initialize or pay.
     */
    private void startDownloadService(String version) {
        Logger.info("下载服务未启动，现在启动开始下载!",
                "download service not started,start it");
        Intent intent = new Intent(activity, DownLoadService.class);
        intent.putExtra("app_newest_ver", version);
        intent.putExtra("app_type", appType);
        intent.putExtra("app_platformid", platformId);
        intent.putExtra("phone_resolution", resolution);// 屏幕分辨率
        intent.putExtra("wares_id", waresId);
        intent.setAction("action_check_update");
        activity.startService(intent);
    }

    /**
     * Compares each running service's class name with DownLoadService, ignoring case; an empty
     * list gives false. Callers use it so a second download is not started.
     */
    private static boolean isDownloadServiceRunning(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        List<ActivityManager.RunningServiceInfo> serviceList = mActivityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            if (DownLoadService.class.getName().equalsIgnoreCase(
                    serviceList.get(i).service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    /**
     * Makes sure a storage-encryption key index is saved. On first run it stores
     * CardKeyStore.getKeyCount() plus one, e.g. a count of 4 saves "5"; later runs load the saved
     * index into CardKeyStore.
     */
    public static void initCardKeyIndex() {
        ConfigStore store = new ConfigStore();
        String str = store.getConfig("FileConfig", "sdcard_encindex", "");
        if (TextUtils.isEmpty(str)) {
            int keyCount = CardKeyStore.getKeyCount() + 1;
            Logger.info("保存T卡加密的密钥编号:" + keyCount, "save t card key index:"
                    + keyCount);
            new ConfigStore().putConfig("FileConfig", "sdcard_encindex",
                    String.valueOf(keyCount));
        } else {
            CardKeyStore.loadKeyIndex();
            Logger.info("获取T卡加密的密钥编号:" + CardKeyStore.keyIndex, "get t card key index:"
                    + CardKeyStore.keyIndex);
        }
    }

    /**
     * 显示进度条
     */
    private void showProgress(String proMessage) {
        // setCancelable(false) keeps the back key from closing the spinner; in this class only the
        // state-3 branches dismiss it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(proMessage);

        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The jar is loaded at most once per loader: an existing dexLoader is reused, otherwise a new
     * one is built over main.jar in the SDK folder under getBaseDir.
     */
    final void initPayManager() {
        if (payManager == null) {
            // 创建支付管理类
            if (this.dexLoader != null) {
                payManager = loadMainClass(this.dexLoader);
            } else {
                // For a files dir F and platformId p, the jar path becomes F/p/SDK/main.jar;
                // getBaseDir creates F/p but nothing here creates the SDK folder.
                String str = getBaseDir();
                String optimDexOutput = str + "SDK";
                String jarName = str + "SDK" + File.separator
                        + "main.jar";
                Logger.info("JarPath = " + jarName, null);
                // The private "dex" dir receives the optimized output, and the SDK folder is
                // passed in the native library search path slot; the app's class loader is the
                // parent.
                DexClassLoader localDexClassLoader = new DexClassLoader(jarName,
                        this.appContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                        optimDexOutput, this.appContext.getClassLoader());
                this.dexLoader = localDexClassLoader;
                payManager = loadMainClass(dexLoader);
            }
        }
        // Only a loaded plugin moves state to 2, and init runs again on every call that reaches
        // this point, including repeat initialize calls.
        if (payManager != null) {
            StatReporter.report(9991102, "", appContext);
            payManager.init(activity, waresId, appType);
            Logger.info("开始调用应用init接口!!", "start call init interface");
            state = 2;
        }
    }

    /**
     * With no plugin the caller gets 1011 through the relay and the log is flushed; otherwise
     * PayManagerActivity is started from the current activity.
     */
    final void startPayActivity() {
        if (payManager == null) {
            payResultCallback.onPayResult(1011, "", "");
            Logger.info("########loadStartPay m_IPayManager为空",
                    "########loadStartPay m_IPayManager is empty");
            Logger.flush();
        } else {
            Intent intent = new Intent(activity, PayManagerActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 循环检查PUB_SDK是否更新完成，完成后加载，否则重新检查
     */
    final void checkUpdateFinished() {
        // Validity is judged from the download config that DownloadManager.loadConfig returns.
        boolean pubSdkValid = SdkFiles.isPubSdkValid(DownloadManager.loadConfig());
        Logger.info("循环检查是否更新完成: " + pubSdkValid,
                "check pub updated success regularly: " + pubSdkValid);
        if (pubSdkValid) {
            SdkInfo sdkInfo = DownloadManager.loadConfig();
            ConfigStore store = new ConfigStore();
            // The copy to APP_SDK happens only if the zip path stored in ConfigStore still exists;
            // a failed copy or an exception is only logged.
            String zipPath = store.getValue("zip_path", "");
            if (new File(zipPath).exists()) {
                try {
                    if (sdkCopier.copyPubSdkToApp(sdkInfo.version)) {
                        initPayManager();
                    }
                } catch (Exception e) {
                    Logger.info(e.toString(), e.toString());
                }
            }
            // A successful initPayManager sets state to 2, so still being 1 here means the copy or
            // load did not finish, and loading is marked failed.
            if (state == 1) {
                state = 3;
            }
        } else {
            Logger.info("重试次数: 第 " + DownLoadService.retryCount + " 次",
                    "retry:  " + DownLoadService.retryCount + " time");
            // Polling stops once the download service's retry count reaches 2; state then stays 1
            // and the entry points keep deferring.
            if (DownLoadService.retryCount < 2) {
                if (!isDownloadServiceRunning(appContext)) {
                    Logger.info("下载服务未启动，启动服务开始下载!",
                            "download service has not started,start download");
                    startDownloadService(pendingVersion);
                }
                // Re-arms the 5-second tick handled by LoadHandler.
                handler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    }

    /**
     * Sets up logging and statistics, records appType, reports 9991101 and hands the rest of
     * startup to SdkInitThread so it runs off the calling thread.
     */
    public final void init2(Activity activity, int appType, String waresId) {
        Logger.init(activity, appType, waresId);
        StatReporter.init(activity, waresId);

        this.appType = appType;
        Logger.info("PublishMode.DEBUG_MODE = false",
                "  PublishMode.DEBUG_MODE = false");
        StatReporter.report(9991101, "", activity);

        SdkInitThread sdkInitThread = new SdkInitThread(this, activity,
                waresId);
        sdkInitThread.start();
    }

    /**
     * Unlike login and pay, state 0 also posts a retry task here, so preloading waits for
     * initialization instead of being dropped.
     */
    public final void preloadData(Activity activity, String sPayInfo) {
        Logger.info("\u9884\u8bfb\uff01~\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01",
                "preGettingData\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        Handler handler2 = new Handler();
        PreGetDataTask preGetDataTask = new PreGetDataTask(this, handler2,
                activity, sPayInfo);

        Logger.info("支付插件的状态： state = " + state, null);

        if (state == 0) {
            handler2.postDelayed(preGetDataTask, 1000);

        } else if (state == 1) {
            handler2.postDelayed(preGetDataTask, 1000);
        } else if (state == 2) {
            if (payManager != null) {
                payManager.preGettingData(activity, sPayInfo);
            }
        } else if (state == 3) {
            retryCount = 0;
            handler2.removeCallbacks(preGetDataTask);
            // Deleting APP_SDK means the next initialize finds no app version and goes through
            // copying or download again.
            SdkFiles.clearAppSdk();
            Logger.error("########jar包加载异常", "########jar load error");
            Logger.flush();
        }
    }

    /**
     * State 0 only logs, and the callback is never called. State 1 shows the spinner and retries
     * through LoginTask after 1 second. State 2 without a plugin, and state 3, both answer 2183.
     */
    public final void login(Activity activity, String payInfo,
            IAccountCallback acountCallback, boolean isSyn) {
        progressDialog = new ProgressDialog(activity);
        Handler handler2 = new Handler();
        LoginTask loginTask = new LoginTask(this, handler2, activity, payInfo,
                acountCallback, isSyn);

        Logger.info("支付插件的状态： state = " + state, null);

        if (state == 0) {
            Logger.info("########未初始化!", "########not init");
        } else if (state == 1) {
            showProgress("正在初始化，请稍候...");
            handler2.postDelayed(loginTask, 1000);
        } else if (state == 2) {
            if (payManager != null) {
                payManager.loginUI(activity, payInfo, acountCallback, isSyn);
            } else {
                acountCallback.onCallBack(2183, "");
            }
        } else if (state == 3) {
            progressDialog.dismiss();
            retryCount = 0;
            handler2.removeCallbacks(loginTask);
            SdkFiles.clearAppSdk();
            Logger.info("########jar包加载异常", "########jar load error");
            Logger.flush();
            acountCallback.onCallBack(2183, "");
        }
    }

    /**
     * Follows the same state branches as login, but uses the extended callback, which gets -1 as
     * its third value on failure.
     */
    public final void loginEx(Activity activity, String payInfo,
            IAccountCallbackEx acountCallbackEx, boolean isSyn) {
        progressDialog = new ProgressDialog(activity);
        Handler handler2 = new Handler();
        LoginExTask loginExTask = new LoginExTask(this, handler2, activity,
                payInfo, acountCallbackEx, isSyn);

        Logger.info("支付插件的状态： state = " + state, null);
        if (state == 0) {
            Logger.info("########未初始化!", "########not init");
        } else if (state == 1) {
            showProgress("正在初始化，请稍候...");
            handler2.postDelayed(loginExTask, 1000);
        } else if (state == 2) {
            if (payManager != null) {
                payManager
                        .loginUIEx(activity, payInfo, acountCallbackEx, isSyn);
            } else {
                acountCallbackEx.onCallBack(2183, "",
                        -1L);
            }
        } else if (state == 3) {
            progressDialog.dismiss();
            retryCount = 0;
            handler2.removeCallbacks(loginExTask);
            SdkFiles.clearAppSdk();
            Logger.info("########jar包加载异常", "########jar load error");
            Logger.flush();
            acountCallbackEx.onCallBack(2183, "", -1L);
        }
    }

    public final void pay(Activity activity, String sPayInfo,
            IPayResultCallback resultCallback) {
        if (!ready)
            return;

        StatReporter.report(9991104, "", activity);
        ready = false;
        // Every outcome of this payment, including the 1011 failures here and in startPayActivity,
        // goes through this relay.
        payResultCallback = new PayResultRelay(this, resultCallback);
        payInfo = sPayInfo;
        this.activity = activity;

        progressDialog = new ProgressDialog(this.activity);

        Handler handler2 = new Handler();
        LoadPollTask startPollTask = new LoadPollTask(this, handler2);

        Logger.info("支付插件的状态： state = " + state, null);

        if (state == 0) {
            Logger.error("########未初始化 ", "########not init");
        } else if (state == 1) {
            showProgress("正在初始化，请稍候...");
            // Rechecks after 1 second while the plugin is still updating; the spinner stays up
            // meanwhile.
            handler2.postDelayed(startPollTask, 1000);
        } else if (state == 2) {
            startPayActivity();
        } else if (state == 3) {
            progressDialog.dismiss();
            retryCount = 0;
            handler2.removeCallbacks(startPollTask);
            SdkFiles.clearAppSdk();
            Logger.error("########jar包加载异常", "########jar load error");
            StatReporter.report(9991106, "", activity);// 上报bug回调
            Logger.flush();
            // The relay was installed above, so this failure reaches the caller through it.
            payResultCallback.onPayResult(1011, "", "");
        }
    }

    /**
     * MM计费初始化
     * 
     * @param activity
     *            调用该函数的 Activity
     */
    public final void initMmPurchase(String appId, String appKey,
            Activity activity) {
        // Initialisation is skipped unless the subscriber ID starts with one of the three listed
        // prefixes; a null or empty ID also skips it.
        mmInitState = 1;
        String mIMSI = ((TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        boolean isMobile = false;
        if (!TextUtils.isEmpty(mIMSI)
                && (mIMSI.startsWith("46000") || mIMSI.startsWith("46002") || mIMSI
                        .startsWith("46007"))) {
            isMobile = true;
        }
        if (!isMobile) {
            Logger.error("非移动卡.., MM不做初始化.", "");
            return;
        }
        try {
            // If the class is absent, Class.forName throws and the catch block logs the error.
            Class<?> MM = Class.forName("mm.purchasesdk.Purchase");
            if (MM == null) {
                Logger.error("没有找到 mm.purchasesdk.Purchase类，请检查混淆配置", "");
            } else {
                // The app id and key must be set before init; the listener is bound to this
                // loader.
                Purchase.getInstance().setAppInfo(appId, appKey);
                Purchase.getInstance().init(activity,
                        new PurchaseInitListener(this));
            }
        } catch (Exception e) {
            Logger.error("payconnect mm init" + e.toString(), "");
        }
    }

    public final void initialize(Activity activity, String waresID) {

        // State passes through 0 to 1 straight away, so entry points called during startup see
        // "updating" and defer.
        state = 0;

        Logger.info("开始执行， 初始状态0", "");

        appContext = activity.getApplicationContext();
        this.activity = activity;
        waresId = waresID;
        // 初始化状态 1 初始化中
        state = 1;
        Logger.info("状态改为更新状态1", "");

        // An empty waresId is only logged; initialization goes on.
        if (TextUtils.isEmpty(waresId)) {
            Logger.info("waresID 不能为空！", "");
        }

        // SD卡是否可用
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // 没有SD卡
            Env.rootPath = appContext.getFilesDir().getAbsolutePath()
                    + File.separator;
            Logger.error("无T卡,SDK根目录路径改为: " + Env.rootPath, "");
        } else if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_CHECKING)) {
            // SD卡未准备好
            Logger.error("T卡未准备好,请稍后再试!", "T卡未准备好,请稍后再试!");
            Env.rootPath = appContext.getFilesDir().getAbsolutePath()
                    + File.separator;
        } else if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_SHARED)) {
            // 没有检测到T卡或者您的T卡为存储模式!
            Logger.error("没有检测到T卡或者您的T卡为存储模式!", "没有检测到T卡或者您的T卡为存储模式!");
            Env.rootPath = appContext.getFilesDir().getAbsolutePath()
                    + File.separator;
        } else {
            boolean bspace = false;
            if (Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                String sdcard = Environment.getExternalStorageDirectory()
                        .getPath();
                StatFs statFs = new StatFs(sdcard);

                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                // Free space in whole megabytes, truncated: 5120 blocks of 4096 bytes give
                // 20971520 / 1048576 = 20 MB.
                long freeSpace = (blocks * blockSize) / (1024 * 1024);

                Logger.info("T卡有效空间为: " + freeSpace + "MB", "T card leave space is: "
                        + freeSpace + "MB");

                // At least 10 MB puts the SDK root on external storage; 9.9 MB truncates to 9 and
                // falls back to the internal files dir.
                if (10 <= freeSpace) {
                    bspace = true;
                }

            }

            if (!bspace) {
                Logger.error("T卡空间不能小于10MB!", "T卡空间不能小于10MB!");
                Env.rootPath = appContext.getFilesDir().getAbsolutePath()
                        + File.separator;

            } else {
                Env.rootPath = Environment.getExternalStorageDirectory().getPath()
                        + File.separator;
            }

        }

        Logger.error("有T卡，T卡SDK根目录为: " + Env.rootPath, "T card sdk folder: " + Env.rootPath);

        // 如果支付管理类已经存在，不再更新加载
        if (payManager != null) {
            // A repeat initialize only re-runs the plugin's init, with no version checks and no
            // download.
            Logger.info("dexLoader 已经存在，直接加载", "dexloader exist,load it");
            initPayManager();
        } else {
            // 支付平台号如果没有设置默认为iapppay
            if (TextUtils.isEmpty(platformId)) {
                platformId = "fentenix";
            }

            // 初始T卡加密密钥序列号
            initCardKeyIndex();

            String appSdkVersion = "";
            String pubSdkVersion = "";

            // The INNER_SDK version is read from the copy shipped with the app.
            String innerSdkVersion = sdkCopier.getInnerSdkVersion(appContext);

            // A flag of 1 discards the APP_SDK copy before its version is read.
            int appSDKFlag = SdkFiles.getAppSdkState();
            if (1 == appSDKFlag) {
                SdkFiles.clearAppSdk();
            }
            Logger.info("检查APP_SDK版本状态:" + appSDKFlag, "check APP_SDK state:"
                    + appSDKFlag);
            appSdkVersion = SdkFiles.getAppSdkVersion();

            // APP_SDK is also cleared when it has no version but the zip named in the download
            // config exists.
            File file = new File(DownloadManager.loadConfig().zipPath);
            if (TextUtils.isEmpty(appSdkVersion) && file.exists()) {
                SdkFiles.clearAppSdk();
            }

            // 检查pub_sdk是否有效
            if (!SdkFiles.isPubSdkValid(DownloadManager.loadConfig()))
            {
                Logger.info("PUB_SDK无效，删除", "PUB_SDK is not valid ,delete");
                SdkFiles.clearPubSdk();
            }

            // The config is reloaded after a possible clear, and a null version is mapped to "".
            SdkInfo sdkInfo = DownloadManager.loadConfig();

            pubSdkVersion = TextUtils.isEmpty(sdkInfo.version) ? "" : sdkInfo.version;

            Logger.info("INNER_SDK版本:" + innerSdkVersion, "INNER_SDK version:"
                    + innerSdkVersion);
            Logger.info("APP_SDK版本:" + appSdkVersion, "APP_SDK version:"
                    + appSdkVersion);
            Logger.info("PUB_SDK版本:" + pubSdkVersion, "PUB_SDK version:"
                    + pubSdkVersion);

            // 首先比较INNER_SDK与PUB_SDK谁的版本比较新
            if (ConfigStore.isNewerVersion(innerSdkVersion, pubSdkVersion)) {

                // INNER_SDK is pushed to PUB_SDK first, so the check below can carry a newer
                // shipped copy on into APP_SDK in the same run.
                Logger.info("INNER_SDK 比 PUB_SDK 新，拷贝到T卡!",
                        "INNER_SDK is newer then PUB_SDK, copy to t card");

                // 删除PUB_SDK
                SdkFiles.clearPubSdk();

                if (!sdkCopier.copyInnerSdkToPub(appContext)) {
                    // Removes whatever the failed copy left, so PUB_SDK is not used half-written.
                    SdkFiles.clearPubSdk();
                    Logger.info("INNER_SDK 拷贝到 PUB_SDK 失败!",
                            "INNER_SDK copy to PUB_SDK failed");
                } else {
                    Logger.info("INNER_SDK 拷贝到 PUB_SDK 成功!",
                            "INNER_SDK copy to PUB_SDK success");
                }

            }

            // 然后比较PUB_SDK和APP_SDK哪个新，新的拷贝到APP_SDK
            SdkInfo sdkInfo2 = DownloadManager.loadConfig();

            // The config is read again because the step above may have replaced PUB_SDK.
            if (ConfigStore.isNewerVersion(sdkInfo2.version, appSdkVersion)) {
                Logger.info("PUB_SDK 比 APP_SDK 新,拷贝到app",
                        "PUB_SDK is newer then APP_SDK,copy to app");
                try {
                    if (!sdkCopier.copyPubSdkToApp(sdkInfo2.version))// 将PUB_SDK拷贝给APP_SDK
                    {
                        Logger.info("PUB_SDK 更新到 APP失败!",
                                "PUB_SDK update to app failed");
                    } else {
                        Logger.info("PUB_SDK 拷贝到 APP_SDK 成功!",
                                "PUB_SDK copy to APP_SDK success");
                    }
                } catch (Exception e) {
                    // Copy exceptions are only logged; the APP_SDK version read below decides what
                    // happens next.
                    Logger.info(e.toString(), e.toString());

                }

            }

            // 开始加载JAR包
            String currAppSdkVersion = SdkFiles.getAppSdkVersion();

            Logger.info("加载之前检查APP_SDK版本" + currAppSdkVersion,
                    "before load,check APP_SDK version" + currAppSdkVersion);

            // 如果APP_SDK目录中的版本可用
            if (!TextUtils.isEmpty(currAppSdkVersion)) {
                // A usable APP_SDK is loaded at once, and a download check then runs in the
                // background for a newer version.
                Logger.info("APP_SDK版本有效,可以加载!", "APP_SDK is valid,start load it");
                // 开始执行初始化代码,直接使用APP_SDK中的版本
                initPayManager();

                // 并启动download service进行检查
                if (!isDownloadServiceRunning(appContext)) {
                    // 准备下载APP_SDK的最新版本
                    pendingVersion = currAppSdkVersion;
                    startDownloadService(currAppSdkVersion);
                }

            } else {
                // With no usable APP_SDK, a download is started, or joined if the service is
                // already running, and the 5-second polling keeps state at 1 until it succeeds or
                // fails.
                if (!isDownloadServiceRunning(appContext)) {
                    // 启动download service,下载最新的PUB_SDK
                    pendingVersion = currAppSdkVersion;
                    startDownloadService(currAppSdkVersion);
                    Logger.info("开始循环检查是否更新完成!", "check updated success regularly");
                } else {

                    Logger.info("下载服务已启动!", "download service has started");
                    Logger.info("开始循环检查是否更新完成!", "check updated success regularly");
                }

                // 然后进入监听状态,启动循环检查
                handler.sendEmptyMessageDelayed(1, 5000);
                state = 1;
            }
        }
    }

    /**
     * Builds F/p/SDK/ under the files dir F with platformId p. It creates each missing level in
     * turn, parent first, because mkdir makes only one level, and returns the path with a trailing
     * separator.
     */
    public final String getSdkDir() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(appContext.getFilesDir().getAbsolutePath())
                .append(File.separator).append(platformId);

        File file = new File(sbBuffer.toString());
        if (!file.exists()) {
            file.mkdir();
        }

        sbBuffer.append(File.separator).append("SDK");

        file = new File(sbBuffer.toString());
        if (!file.exists()) {
            file.mkdir();
        }
        sbBuffer.append(File.separator);
        return sbBuffer.toString();
    }

    /**
     * Same as getSdkDir without the SDK level; initPayManager appends SDK itself.
     */
    public final String getBaseDir() {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(appContext.getFilesDir().getAbsolutePath())
                .append(File.separator).append(platformId);

        File file = new File(sbBuffer.toString());
        if (!file.exists()) {
            file.mkdir();
        }

        sbBuffer.append(File.separator);
        return sbBuffer.toString();
    }

    /**
     * Message 1 starts a new InitThread that is given this handler; any other code is ignored.
     */
    final class LoadHandler extends Handler {
        /**
         * Lets code holding the handler reach the enclosing loader.
         */
        final PaySdkLoader owner = PaySdkLoader.this;

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
            case 1:
                new InitThread(this).start();
                break;

            default:
                break;
            }
        }

    }

}

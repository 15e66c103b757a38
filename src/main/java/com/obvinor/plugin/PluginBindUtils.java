/*
 * Launches a plugin activity by first binding to the plugin's remote service, then starting the
 * activity that service names. start(who) binds using the intent from
 * PluginLauncher.serviceIntent. When the connection arrives, the callback reads the package and
 * activity names over IPluginRemote, stores them in static fields shared by every instance, and
 * starts that activity for a result carrying user data. The host activity must forward its
 * onActivityResult to pluginResult, which copies the returned counters into the app's adminInfo.
 */
package com.obvinor.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.remote.entity.GodUser;

/**
 * 平台插件接口封装
 *
 */
public class PluginBindUtils {

    /**
     * Request code used when starting the plugin activity; pluginResult ignores any result whose
     * code differs.
     */
    private final static int DEFAULT_AUTH_ACTIVITY_CODE = 0x18d;

    private int mAuthActivityCode;
    private Activity mAuthActivity;

    private ServiceConnection conn = null;

    /**
     * Static, so the names read by the last connection are shared across all instances and stay
     * until overwritten.
     */
    private static String ssoPackageName = "";
    private static String ssoActivityName = "";

    public PluginBindUtils(Activity activity, final GodUser godUser) {
        mAuthActivity = activity;
        // The connection is created once per instance and reused for both binding and unbinding,
        // so unbindService always receives this same object.
        conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IPluginRemote mr = IPluginRemote.PluginRemoteStub.asInterface(service);
                try {
                    ssoPackageName = mr.getPackageName2();
                    ssoActivityName = mr.getActivityName();


                    // Runs in the connection callback after both names are set, so the intent is
                    // built from the values just fetched.
                    boolean res = startSingleSignOn(mAuthActivity,
                            mAuthActivityCode, godUser);

                    if (!res) {
                        AppUtils.showToast(mAuthActivity, "启动插件失败！");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * 判断要调起的程序是否存在
     *
     * @param ctx
     * @param packageName
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(Context ctx, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = ctx.getPackageManager();
        // Returns null instead of throwing when the package is not installed; callers treat null
        // as absent.
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo;
    }

    /* 启动插件 */
    private boolean startSingleSignOn(Activity activity, int activityCode, GodUser godUser) {
        boolean didSucceed = true;
        Intent singleSignOnIntent = new Intent();
        singleSignOnIntent.setClassName(ssoPackageName,
                ssoActivityName);

        //系统信息
        singleSignOnIntent.putExtra("user", SolraLixTigerApp.getInstance().adminInfo);
        singleSignOnIntent.putExtra("guser", godUser);
        singleSignOnIntent.putExtra("channel", CrashManagerConstants.PACKAGENAME);

        // Resolving first turns a missing target into a false result rather than relying on the
        // exception alone.
        if (!canResolveActivity(activity, singleSignOnIntent)) {
            didSucceed = false;
        } else {
            try {
                activity.startActivityForResult(singleSignOnIntent,
                        activityCode);
            } catch (ActivityNotFoundException e) {
                didSucceed = false;
            }
            // The service is only needed to learn the names, so it is unbound once the launch has
            // been attempted.
            activity.getApplication().unbindService(conn);

        }
        return didSucceed;
    }

    /* 检查插件Activity是否可解析 */
    private boolean canResolveActivity(Activity activity,
                                                  Intent intent) {
        ResolveInfo resolveInfo = activity.getPackageManager()
                .resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }
        return true;
    }

    public void start(String who) {
        start(DEFAULT_AUTH_ACTIVITY_CODE, who);
    }

    private void start(int activityCode, String who) {
        // Stored in a field because the launch happens later, in the connection callback, which
        // reads it.
        mAuthActivityCode = activityCode;

        boolean b = bindRemotePluginService(mAuthActivity, who);

        if (!b) {
            AppUtils.showToast(mAuthActivity, "启动插件失败！");
        }
    }

    private boolean bindRemotePluginService(Activity activity, String who) {
        Context context = activity.getApplicationContext();
        boolean result = false;
        // An empty or null name skips binding and reports failure, so the caller shows the error
        // toast.
        if (TextUtils.isEmpty(who)) {
            return false;
        }
        Intent bindIntent = PluginLauncher.serviceIntent(context, who);
        // A true return only means binding was requested; the launch itself happens when
        // onServiceConnected fires.
        result = context.bindService(bindIntent, conn,
                Context.BIND_AUTO_CREATE);
        return result;
    }

    public void pluginResult(final int code, final int where, Intent data) {
        if (code == DEFAULT_AUTH_ACTIVITY_CODE) {
            if (data != null) {
                // Missing extras default to 0, so a result without them resets all three fields to
                // 0.
                int vcoinnow = data.getIntExtra("vcoinnow", 0);
                int hasqq = data.getIntExtra("hasqq", 0);
                int hassina = data.getIntExtra("hassina", 0);
                SolraLixTigerApp.getInstance().adminInfo.vcoinnow = vcoinnow;
                SolraLixTigerApp.getInstance().adminInfo.hasqq = hasqq;
                SolraLixTigerApp.getInstance().adminInfo.hassina = hassina;

            }
        }
    }
}

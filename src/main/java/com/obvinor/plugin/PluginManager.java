/*
 * Decides whether a plugin app is installed at a sufficient version and, if it is not, offers to
 * download it. checkPlugin returns one of the state codes, which callers pass to installPlugin as
 * where to choose the toast text before the download dialog is shown.
 */
package com.obvinor.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.solralix.tiger.analytics.Analytic;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.dialog.DownLoadAPKDialog;

public class PluginManager implements PluginBase {

    private Activity activity;
    private static final int STATE_ERRO = -1;
    public static final int STATE_NOT_FOUND = 0;
    public static final int STATE_LOW = 50;
    public static final int STATE_MATCHING = 100;

    public PluginManager(Activity activity) {
        this.activity = activity;

    }

    /**
     * Example: installed versionCode 3 with plugin.version 5 gives STATE_LOW, while 5 or higher
     * gives STATE_MATCHING; an app that is not installed gives STATE_NOT_FOUND, and a null plugin
     * gives -1.
     */
    public int checkPlugin(PluginInfo plugin) {

        if (null == plugin) {
            return STATE_ERRO;
        }

        PackageInfo pi = PluginBindUtils.getPackageInfo(activity, plugin.apppackage);
        if (null != pi) {
            if (pi.versionCode >= plugin.version) {
                return STATE_MATCHING;
            } else if (pi.versionCode < plugin.version) {
                return STATE_LOW;
            }
        }

        return STATE_NOT_FOUND;
    }

    public void installPlugin(int where, PluginInfo plugin) {
        String resultStr = "";
        if (plugin != null) {
            switch (where) {
                case STATE_LOW:
                    resultStr = plugin.name + "有了新版，正在更新...";
                    break;
                // STATE_MATCHING and any other value also fall here and get the download message.
                case STATE_NOT_FOUND:
                default:
                    resultStr = "正在下载安装" + plugin.name + "...";
                    break;
            }
            // The event is logged before the URL check, so it is counted even when no dialog
            // opens.
            Analytic.onAnalyticEvent("plgdown");
            if (plugin.newurl != null
                    && !plugin.newurl.equals("")) {
                new DownLoadAPKDialog(activity, plugin.appid, plugin.newurl).show();
            } else {
                resultStr = "解析下载链接失败！";
            }
            AppUtils.showToast(activity, resultStr, Toast.LENGTH_SHORT);
        } else {
            AppUtils.showToast(activity, "无法获取插件信息！");
        }

    }

}

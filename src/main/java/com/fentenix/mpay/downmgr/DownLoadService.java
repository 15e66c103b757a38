/*
 * Runs as an Android service that, on an "action_check_update" intent, copies the caller's
 * platform id, version, type, resolution and wares id into public fields and starts an
 * UpdateCheckThread on itself. That thread calls queryUpdate, which sends one request through
 * RequestSender and, when the server offers an update, decodes the file size, md5, version and
 * download URL from the reply into the fields fileSize, md5, version and url. The thread then
 * reads those fields to drive the download, so they only hold a usable offer after queryUpdate has
 * returned 0. The thread also shares updateDone and the static retryCount with this service to
 * decide when to stop.
 */
package com.fentenix.mpay.downmgr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.fentenix.mpay.remote.RemoteApi;
import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.net.HttpRequest;
import com.fentenix.mpay.net.QueryResponse;
import com.fentenix.mpay.net.RequestSender;
import com.fentenix.mpay.secmgr.CardKeyStore;
import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.tools.DeviceInfo;
import com.fentenix.mpay.tools.Logger;

/**
 * 升级服务
 */
public class DownLoadService extends Service
{

    public String platformId;// 应用id
    public String newestVersion; // 客户端最新版本
    /**
     * Set by queryUpdate from the server reply. UpdateCheckThread compares it with the installed
     * SDK version and with the caller's newestVersion.
     */
    public String version; // 当前下载最新版本(默认)
    /**
     * Built by queryUpdate as the decoded URL, then an ampersand, then the decoded dynamic
     * parameters.
     */
    public String url; // 下载地址
    /**
     * Set only after the decoded size parses as an int other than -1.
     */
    public int fileSize;
    public String md5;
    public int type; // 用户格式
    public String resolution; // 手机分辨率

    public String waresId;    // 商品ID

    ConfigStore fileStore = new ConfigStore();

    RemoteApi remoteApi = new RemoteApi();

    /**
     * Read and written by UpdateCheckThread. Its loop runs until this becomes true or until the
     * thread stops the service.
     */
    public boolean updateDone = false;

    /**
     * Static, so the count survives across service instances in the same process. The check thread
     * gives up once the count exceeds 2.
     */
    public static int retryCount = 0; //下载失败后的重试次数

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is started, not bound, so no binder is offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // Any other action is ignored and no thread starts. Exceptions here are swallowed, so
            // the start mode is still returned.
            if (intent.getAction().equals("action_check_update"))
            {
                platformId = intent.getStringExtra("app_platformid");
                newestVersion = intent.getStringExtra("app_newest_ver");
                type = intent.getIntExtra("app_type", -1);
                resolution = intent
                        .getStringExtra("phone_resolution");
                waresId = intent
                        .getStringExtra("wares_id");
                // The fields above must be assigned before the thread starts, because it reads
                // them directly from this service.
                new UpdateCheckThread(this).start();
            }

        } catch (Exception e)
        {
        }

        return Service.START_STICKY_COMPATIBILITY;
    }

    /**
     * 查询是否有更新
     * 返回值: 0 有更新, 1 网络不可用, 4 应答错误, 5 不需要更新
     */
    final int queryUpdate(final String platformId, final String newestVersion,
                          int type, String resolution)
    {

        int download_res = 0;
        HttpRequest request = new HttpRequest();

        request.keySeq = CardKeyStore.initCardKeyIndex();
        request.version = newestVersion;
        request.platformId = platformId;
        request.resolution = resolution;
        request.type = type;
        request.waresId = waresId;
        request.deviceInfo = DeviceInfo.getDeviceInfo(DownLoadService.this);
        Logger.log("随机生成协议请求的密钥编号: " + request.keySeq, "req key seq: "
                + request.keySeq);
        Logger.log("请求 seq:" + request.keySeq, "req seq:" + request.keySeq);
        Logger.log("请求 version:" + request.version, "req version:" + request.version);
        Logger.log("请求 platformid:" + request.platformId, "req platformid:"
                + request.platformId);
        Logger.log("请求 type:" + request.type, "req type:" + request.type);
        Logger.log("请求 resolution:" + request.resolution, "req resolution:");

        boolean isdown = true;

        ConnectivityManager manager = (ConnectivityManager) PaySdkLoader.getInstance().appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The query goes ahead only when an active network exists and reports itself available.
        // Otherwise 1 is returned and no request is sent.
        isdown &= info != null && info.isAvailable();

        if (!isdown)
        {
            download_res = 1;
            return download_res;
        }

        // A null reply maps to 4, the same code used for any field that fails to decode.
        QueryResponse response = RequestSender.getInstance().send(request);
        if (response == null)
        {
            download_res = 4;
            return download_res;
        }
        // 没有下载地址，不需要更新
        if (response.status == 0 && TextUtils.isEmpty(response.url) && TextUtils.isEmpty(response.urlParams))
        {
            // Status 0 with both URL parts empty means the server has nothing newer, reported as
            // 5.
            download_res = 5;
            return download_res;
        }

        // 服务端返回更新
        //fileSize
        String szfileSize = "";
        // -1 marks a failed parse. If parseInt throws, the value stays -1 and 4 is returned, and a
        // size that decodes to "-1" is treated the same way.
        int filesize = -1;
        // Every encoded field is passed through DesProxy.decrypt with keyIndex + 1 from the same
        // reply. An empty result at any step aborts with 4, and the fields after it keep whatever
        // an earlier call stored.
        szfileSize = DesProxy.decrypt(response.fileSize, response.keyIndex + 1);
        if (TextUtils.isEmpty(szfileSize))
        {
            download_res = 4;
            return download_res;
        }
        try
        {
            filesize = Integer.parseInt(szfileSize);
        } catch (Exception e1)
        {
            Logger.log(e1.toString(), e1.toString());
        }
        if (filesize == -1)
        {
            download_res = 4;
            return download_res;
        }
        fileSize = filesize;
        //Md5
        String szmd5 = "";
        szmd5 = DesProxy.decrypt(response.md5, response.keyIndex + 1);
        if (TextUtils.isEmpty(szmd5))
        {
            download_res = 4;
            return download_res;
        }
        md5 = szmd5;
        //版本号
        String szversion = "";
        szversion = DesProxy.decrypt(response.version, response.keyIndex + 1);
        if (TextUtils.isEmpty(szversion))
        {
            download_res = 4;
            return download_res;
        }
        version = szversion;
        //URL
        String szurl = "";
        String widget_url = DesProxy.decrypt(response.url, response.keyIndex + 1);
        if (TextUtils.isEmpty(widget_url))
        {
            download_res = 4;
            return download_res;
        }

        // For example, a decoded base U and decoded parameters P give the url "U&P".
        widget_url += "&";
        String dyn_pram = DesProxy.decrypt(response.urlParams, response.keyIndex + 1);
        if (TextUtils.isEmpty(dyn_pram))
        {
            download_res = 4;
            return download_res;
        }

        widget_url += dyn_pram;
        szurl = widget_url;
        url = szurl;

        Logger.log("应答 Md5:" + szmd5, "rsq Md5:" + szmd5);
        Logger.log("应答 filesize:" + fileSize, "rsq filesize:" + fileSize);
        Logger.log("应答 url:" + szurl, "rsp url:" + szurl);
        Logger.log("应答 version:" + szversion, "rsp version:"
                + szversion);

        // Reaching this point returns 0, with fileSize, md5, version and url all freshly set from
        // this reply.
        return download_res;
    }

}

/*
 * Runs the update check in the background for one DownLoadService and loops until the service's
 * updateDone flag is set or the thread gives up. Each pass asks the service to query the server. A
 * network or reply error stops the service, a no-update answer stops it as done, and an offered
 * update is compared with the installed SDK version from DownloadManager.loadConfig. When a
 * download is needed, partial files recorded for a different version are deleted before
 * DownloadManager.startDownload runs, and certain failure codes count toward the static retry
 * limit. Once done, zip files named for the caller's version may be removed, and the service
 * stops.
 */
package com.fentenix.mpay.downmgr;

import com.fentenix.mpay.secmgr.ConfigStore;
import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Logger;

/**
 * 升级线程
 *
 */
final class UpdateCheckThread extends Thread
{
    /**
     * Shared with the service: this thread reads the service's query fields and offer fields and
     * writes updateDone.
     */
    final DownLoadService service;

    UpdateCheckThread(DownLoadService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        while (!service.updateDone)
        {
            // retryCount is static and only incremented in this class, so after three counted
            // failures the next pass stops the service. Nothing here resets it.
            if (DownLoadService.retryCount > 2)
            {
                Logger.log("重试次数已经达到上线，需要退出",
                        "exceed max retry times,exit");
                service.updateDone = false;
                Logger.log("停止下载服务!!", "stop service");
                service.stopSelf();
                return;
            }
            int result = -1;
            result = service.queryUpdate(service.platformId, service.newestVersion,
                    service.type, service.resolution);
            // Network unavailable (1) or a bad reply (4) stops the service at once, without
            // touching retryCount.
            if (result == 1
                    || result == 4)
            {
                Logger.log("sdkQuery出错，1s后重试",
                        "sdkQuery error,retry 1s later");
                service.updateDone = false;
                Logger.log("停止下载服务!!", "stop service");
                service.stopSelf();
                return;
            } else if (result == 5)
            {
                Logger.log("版本是最新的，不需要更新!!",
                        "version is newest,no need update");
                service.updateDone = true;
                Logger.log("停止下载服务!!", "stop service");
                service.stopSelf();
                return;
            } else
            {
                //获取相应的公共SDK版本
                SdkInfo sdkInfo = DownloadManager.loadConfig();
                // On true, the offered version is downloaded. On false, the installed SDK is
                // treated as current and the check finishes.
                if (ConfigStore.isNewerVersion(service.version, sdkInfo.version))
                {
                    Logger.log("公共的SDK不是最新版本 需要更新",
                            "pub sdk is not newest,need update");
                    //当前下载的版本不是最新的，断点续传的SDK是否也是旧的
                    ConfigStore transStore = new ConfigStore();
                    // tmp_version names the version that a partial download belongs to. A mismatch
                    // means the leftover temp files are from another version.
                    String transVer = transStore.getString(
                            "tmp_version", "");
                    //断点续传的所使用的版本不是最新版本,需要删除断点续传的sdk
                    if (!transVer.equals(service.version))
                    {
                        Logger.log("断点续传的SDK不是最新版本 删除!!",
                                "transing version is not newest,delete!!");
                        // Temp files are removed first so the following download does not continue
                        // from bytes of another version.
                        SdkFiles.deleteTempFiles();

                        int download_res = DownloadManager.getInstance().startDownload(
                                service, service.url, service.fileSize,
                                service.md5, service.type);
                        if (download_res == 0)
                        {
                            Logger.log("断点续传的SDK下载完成",
                                    "transing sdk downloaded success");
                            service.updateDone = true;
                        } else if (download_res == 1010)
                        {
                            Logger.log("断点续传的SDK下载完成，但是md5校验失败了，需要再次下载!!",
                                    "transing sdk downloaded success,but md5 error,restart download ");
                            // Codes 1010, 6 and 7 each use up one retry, and the loop runs again
                            // after the pause. Any other non-zero code also loops again but is not
                            // counted.
                            DownLoadService.retryCount++;
                        } else if (download_res == 6)
                        {
                            Logger.log("服务端zip文件不存在，需要再次下载!!",
                                    "zip on server is not exist,restart download ");
                            DownLoadService.retryCount++;
                        } else if (download_res == 7)
                        {
                            Logger.log("不能连接服务器，有可能url错误，需要再次下载!!",
                                    "could not connect to server,maybe url is error,restart download");
                            DownLoadService.retryCount++;
                        }

                    } else
                    //断点续传的是最新版本
                    {
                        // Handled the same way as above, except the existing temp files are kept
                        // so the download can continue from them.
                        Logger.log("断点续传的SDK是最新版本 继续续传",
                                "transing version is newest ,trans continue");
                        int download_res = DownloadManager.getInstance().startDownload(
                                service, service.url, service.fileSize,
                                service.md5, service.type);
                        if (download_res == 0)
                        {
                            Logger.log("断点续传的SDK下载完成",
                                    "transing sdk downloaded success");
                            service.updateDone = true;
                        } else if (download_res == 1010)
                        {
                            Logger.log("断点续传的SDK下载完成，但是md5校验失败了，需要再次下载!!",
                                    "transing sdk downloaded success,but md5 error,restart download ");
                            DownLoadService.retryCount++;
                        } else if (download_res == 6)
                        {
                            Logger.log("服务端zip文件不存在，需要再次下载!!",
                                    "zip on server is not exist,restart download ");
                            DownLoadService.retryCount++;
                        } else if (download_res == 7)
                        {
                            Logger.log("不能连接服务器，有可能url错误，需要再次下载!!",
                                    "could not connect to server,maybe url is error,restart download");
                            DownLoadService.retryCount++;
                        }
                    }
                } else
                {
                    Logger.log("公共的SDK是最新版本 不需要更新",
                            "pub sdk is newest,no need update");
                    service.updateDone = true;
                }
                // Reached on success or when no download was needed. Failed downloads skip to the
                // pause below.
                if (service.updateDone)
                {
                    //公共SDK已经是最新版本或下载到最新版本
                    //删除T卡双version下旧version的zip文件
                    if (ConfigStore.isNewerVersion(service.version,
                            service.newestVersion))
                    {
                        Logger.log("版本需要更新，删除T卡旧的版本",
                                "version is newest,delete t card old version");
                        ConfigStore configStore = new ConfigStore();
                        configStore.deleteFile("_"
                                + service.newestVersion + "_0.zip");
                        configStore.deleteFile("_"
                                + service.newestVersion + "_1.zip");
                    }
                    Logger.log("公共的SDK是最新版本 或已更新到最新版本，可以停止下载服务",
                            "pub sdk is newest,or has updated,stop service");
                    Logger.log("停止下载服务!!", "stop service");
                    service.stopSelf();
                    return;
                }

            }
            if (!service.updateDone)
            {
                try
                {
                    // Waits 5 seconds between attempts. An interrupt is only logged, and the loop
                    // continues.
                    Thread.sleep(5000);
                } catch (Exception ex)
                {
                    Logger.log(ex.toString(), ex.toString());
                }

            }
        }
    }

}

/*
 * Downloads one URL into a local file by splitting it into byte ranges whose progress is stored
 * through DownloadDao, so an interrupted download resumes from the recorded offset. prepareFile
 * must run first. It either creates and sizes the file and saves fresh ranges, or reloads the
 * saved ranges for the same URL into tasks. download then fetches each range in turn with an HTTP
 * Range request, writes the bytes at the matching file offset, and asks DownloadManager after
 * every chunk whether the whole file is finished. Ranges are processed one after another on the
 * calling thread.
 */
package com.fentenix.mpay.downmgr;

import android.content.Context;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.tools.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MultiThreadDownloader extends Object
{
    private int threadCount; // 下载线程个数
    /**
     * Holds DownloadThreadInfo entries and stays null until prepareFile runs.
     */
    private List tasks;
    private String url;
    private DownloadDao dao;
    private String filePath;


    public MultiThreadDownloader(String url, String filePath, Context context)
    {
        this.url = url;
        this.filePath = filePath;
        // The count is fixed at 1, so prepareFile always creates a single range covering the whole
        // file.
        this.threadCount = 1;
        this.dao = new DownloadDao(context);
    }

    public int download()
    {

        // Stays -1 if tasks is empty. Otherwise it holds the status from the last range processed,
        // since each range assigns it again.
        int result_code = -1;
        for (Iterator iterator = tasks.iterator(); iterator.hasNext(); )
        {
            DownloadThreadInfo entity = (DownloadThreadInfo) iterator
                    .next();
            HttpURLConnection con = null;
            RandomAccessFile accessFile = null;
            InputStream inputStream = null;
            try
            {
                Logger.log("开始下载...", "Start downloading");
                // The URL actually opened comes from DownloadManager.selectUrl, while the stored
                // URL stays the key for progress and finish checks.
                String ipPort = DownloadManager.getInstance().selectUrl(
                        entity.getUrl());
                URL url = new URL(ipPort);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(20000);
                con.setReadTimeout(10000);
                con.setRequestMethod("GET");
                // Resumes in the middle of a range. With start 0, 1000 bytes done and end 4999, it
                // requests bytes=1000-4999 and seeks to offset 1000 below.
                con.setRequestProperty(
                        "Range",
                        "bytes=" + (entity.getStartPos() + entity.getCompleteSize())
                                + "-" + entity.getEndPos());
                // 设置随机访问文件的位置，以及写入文件的长度
                accessFile = new RandomAccessFile(filePath, "rwd");
                accessFile.seek(entity.getStartPos()
                        + entity.getCompleteSize());
                int status;
                inputStream = con.getInputStream();
                byte[] buffer = new byte[4096];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1)
                {
                    try
                    {
                        accessFile.write(buffer, 0, len);
                        entity.setCompleteSize(
                                entity.getCompleteSize() + len);

                        // Progress is saved after every chunk of up to 4096 bytes, keyed by thread
                        // id and URL.
                        dao.updateProgress(entity.getThreadId(),
                                entity.getCompleteSize(), entity.getUrl());
                        Logger.log("线程" + entity.getThreadId()
                                        + ":下载完成"
                                        + entity.getCompleteSize(),
                                "Thread" + entity.getThreadId() + ":downloaded"
                                        + entity.getCompleteSize());
                        // Any status other than -2 ends this range's loop and becomes the result.
                        // DownloadManager judges completion from the completed size and the total
                        // file size.
                        status = DownloadManager.getInstance()
                                .onDownloadFinished(entity.getUrl(),
                                        entity.getCompleteSize(),
                                        entity.getFileSize());
                        // -2 表示仍在下载中
                        if (status != -2)
                        {
                            result_code = status;
                            break;
                        }
                    } catch (Exception e1)
                    {
                        Logger.log("e1 = " + e1, null);
                        if (e1 instanceof FileNotFoundException)
                        {
                            result_code = 6;
                        } else if (e1 instanceof ConnectException)
                        {
                            result_code = 7;
                        } else
                        {
                            result_code = -1;
                        }
                        break;
                    }
                }
            } catch (Exception e)
            {
                Logger.log("e1 = " + e, null);
                // Failures map to 6 for FileNotFoundException, which HttpURLConnection raises for
                // a missing resource, to 7 for ConnectException, and to -1 otherwise. The same
                // mapping is used inside the read loop and during cleanup.
                if (e instanceof FileNotFoundException)
                {
                    result_code = 6;
                } else if (e instanceof ConnectException)
                {
                    result_code = 7;
                } else
                {
                    result_code = -1;
                }
            } finally
            {
                try
                {
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                    accessFile.close();
                    con.disconnect();
                    dao.close();
                } catch (Exception e2)
                {
                    Logger.log("e2 = " + e2, "e2 = " + e2);
                    if (e2 instanceof FileNotFoundException)
                    {
                        result_code = 6;
                    } else if (e2 instanceof ConnectException)
                    {
                        result_code = 7;
                    } else
                    {
                        result_code = -1;
                    }
                }
            }
        }
        return result_code;
    }

    public void prepareFile(int file_size)
    {
        String filename = this.url;
        // Whether saved rows exist for this URL decides between a fresh start and a resume.
        boolean first = this.dao.isFirstDownload(filename);
        if (first)
        {
            try
            {
                File file = new File(filePath);
                if (!file.exists())
                {
                    file.createNewFile();
                }
                // 本地访问文件
                RandomAccessFile accessFile = new RandomAccessFile(file,
                        "rwd");
                // 设置本地文件的长度和下载文件相同
                accessFile.setLength(file_size);
                accessFile.close();
            } catch (Exception ex1)
            {
                Logger.log(ex1.toString(), ex1.toString());
            }
            // For example, 3 threads and 10 bytes give range 3, so the ranges are 0-2 and 3-5, and
            // the last range, 6-9, absorbs the remainder. With the fixed count of 1 there is a
            // single range from 0 to file_size-1.
            int range = file_size / threadCount;
            tasks = new ArrayList();
            for (int i = 0; i < threadCount - 1; i++)
            {
                DownloadThreadInfo entity = new DownloadThreadInfo(
                        i, i * range, (i + 1) * range - 1, 0,
                        file_size, this.url);
                tasks.add(entity);
            }
            DownloadThreadInfo entity = new DownloadThreadInfo(
                    threadCount - 1, (threadCount - 1) * range,
                    file_size - 1, 0, file_size, this.url);
            tasks.add(entity);
            // Saving before any byte is fetched lets a later prepareFile call for this URL take
            // the resume branch.
            dao.saveInfos(tasks);
        } else
        {
            // On this branch the file is not resized and file_size is ignored, so the saved rows
            // alone define what remains.
            tasks = this.dao.getInfos(filename);
        }
    }

    public void clearTasks()
    {
        // Passes PaySdkLoader's application context to dao.deleteAll, rather than the context
        // given to the constructor.
        this.dao.deleteAll(PaySdkLoader.getInstance().appContext);
    }

}

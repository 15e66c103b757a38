/*
 * Stores resume records in the download_info table through DownloadDbHelper, one row for each
 * thread of a download, keyed by url and thread_id. isFirstDownload tells the caller whether rows
 * exist for a url. saveInfos writes the planned ranges, getInfos reads them back as
 * DownloadThreadInfo, and updateProgress advances one thread's completed size.
 */
package com.fentenix.mpay.downmgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 断点续传的进度记录（表 download_info）
 */
final class DownloadDao {
    private final DownloadDbHelper helper;

    DownloadDao(Context context) {
        helper = new DownloadDbHelper(context);
    }

    boolean isFirstDownload(String url) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select count(*) from download_info where url=?", new String[] {url});
        try {
            // With no row, or a count of 0, the url counts as a first download.
            return !cursor.moveToFirst() || cursor.getInt(0) == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The raw List must hold only DownloadThreadInfo, otherwise the cast throws. Each row is
     * inserted on its own, and saving the same url twice adds duplicate rows rather than replacing
     * them.
     */
    void saveInfos(List infos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Object o : infos) {
            DownloadThreadInfo info = (DownloadThreadInfo) o;
            db.execSQL("insert into download_info(thread_id,start_pos,end_pos,compelete_size,file_size,url) values (?,?,?,?,?,?)",
                    new Object[] {info.getThreadId(), info.getStartPos(), info.getEndPos(),
                            info.getCompleteSize(), info.getFileSize(), info.getUrl()});
        }
    }

    List getInfos(String url) {
        List list = new ArrayList();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select thread_id,start_pos,end_pos,compelete_size,file_size,url from download_info where url=?",
                new String[] {url});
        try {
            while (cursor.moveToNext()) {
                // Columns are read in the same order as the constructor's parameters.
                list.add(new DownloadThreadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    void updateProgress(int threadId, int completeSize, String url) {
        // Only the row matching both thread id and url changes; if no such row exists, nothing is
        // written.
        helper.getWritableDatabase().execSQL(
                "update download_info set compelete_size=? where thread_id=? and url=?",
                new Object[] {completeSize, threadId, url});
    }

    void close() {
        helper.close();
    }

    void deleteAll(Context context) {
        // Deletes the rows of every url, not only one download's.
        helper.getWritableDatabase().delete("download_info", null, null);
    }
}

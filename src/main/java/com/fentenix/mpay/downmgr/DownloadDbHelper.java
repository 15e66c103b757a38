/*
 * Opens a SQLite database named download.db in a per-platform folder under the SDK root path. The
 * database has one table with a row per download thread, recording its byte range, completed size,
 * file size and URL. The folder is created on demand each time the path is computed.
 */
package com.fentenix.mpay.downmgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.tools.Env;

import java.io.File;

/**
 * 封装数据库对象基本信息
 */
public final class DownloadDbHelper extends SQLiteOpenHelper
{

    public DownloadDbHelper(Context context)
    {
        super(context, getDbPath(), null, 1);
    }

    public static String getDbPath()
    {
        // The path depends on PaySdkLoader's platformId, so that value must be set before this
        // helper is constructed or the database is deleted.
        StringBuffer sb = new StringBuffer(Env.rootPath + ".fentenix_proxy_v6");
        sb.append(File.separator);
        sb.append(PaySdkLoader.getInstance().platformId);
        sb.append(File.separator);
        sb.append("database");
        File dbPath = new File(sb.toString());
        if (!dbPath.exists())
            dbPath.mkdirs();

        sb.append(File.separator);
        sb.append("download.db");
        return sb.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,file_size integer,url char)";
        // 执行建表语句
        db.execSQL(sql);
    }

    public static boolean deleteDb(Context context)
    {
        // Removes the database file at the same computed path the constructor opens.
        return context.deleteDatabase(getDbPath());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}

/*
 * Keeps the app's local records in SQLite tables through a lazily created DbOperator singleton
 * that wraps one DatabaseManager. Upload work is split between thT rows, which addThread creates
 * and whose ids become the thlid of the file rows that addUploadFile puts in UpT, and the UpT rows
 * themselves. Each UpT file row is keyed by its _uri and ftyp pair and moves through upst values.
 * That value is set by recordUploadParam, handleConnectErr and recordUploadState until
 * isThreadComplete sees every file of a thread at 10. The same class also handles pay records in
 * PaT, plugins in pluginT, gifts and their version, and draft_table rows, which
 * queryMessageTimeLines joins back to threads through other_id.
 */
package com.solralix.tiger.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solralix.pay.PayInfo;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.DatabaseManager;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.NewTrendsOther;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.entity.NewZiPaiFile;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AsyncUtils;

import java.util.ArrayList;
import java.util.List;

public class DbOperator {
	/**
	 * Left null when the DatabaseManager constructor throws in openDatabase;
	 * getLocalUndoneFileCursor is the only method that checks for that, returning an empty list.
	 */
	private DatabaseManager mDb;
	private static DbOperator instance;

	private DbOperator() {
		openDatabase();
		// The field is set here as well as in getDBOInstance, so both assignments store the same
		// object.
		instance = this;
	}

	/**
	 * Creates the single instance, and opens the database, on the first call; every later call
	 * returns that same object.
	 */
	public static DbOperator getDBOInstance() {
		if (instance == null)
			instance = new DbOperator();
		return instance;
	}

	/**
	 * Exceptions are printed and swallowed, so construction of DbOperator itself never fails here.
	 */
	private void openDatabase() {
		try {
			mDb = new DatabaseManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a new UpT row for the file with upst 0 and returns the row id from the insert; xthid
	 * must be the id returned by addThread so that getUploadFileByThreadId, getXThread and
	 * isThreadComplete find this file through thlid.
	 */
	public long addUploadFile(XFile aXFile, int xthid) {
		String uploadSelection = "_uri=? AND ftyp=?";
		String[] uploadSelectionArgs = { aXFile.getmFullUriString(), String.valueOf(aXFile.getType()) };
		Cursor c = mDb.query("UpT", DBConfig.UPLOAD_PROJECTION, uploadSelection, uploadSelectionArgs, null);
		// Resets the caller's object too, so the XFile in memory carries the same state 0 that is
		// written below.
		aXFile.setUploadState(0);
		ContentValues values = new ContentValues();
		values.put("_uri", aXFile.getmFullUriString());
		values.put("ftyp", aXFile.getType());
		values.put("upst", aXFile.getUploadState());
		values.put("fsiz", aXFile.getSize());
		values.put("dura", aXFile.getDuration());
		values.put("fn", aXFile.getFileName());
		values.put("thlid", xthid);
		// Cover files are stored as 1 and all others as 0; getUploadFileByThreadId reads this
		// column back into setUsage.
		values.put("lock", aXFile.isCover()?1:0);
		long rowID = mDb.insert("UpT", values);
		if (c != null) {
			c.close();
			c = null;
		}
		return rowID;
	}

	/**
	 * Matches rows by the same _uri plus ftyp key that addUploadFile writes; the table is chosen
	 * by the caller, and nothing is done when no row matches.
	 */
	public void recordUploadState(String table, XFile aXFile, int state) {

		String uploadSelection = "_uri=? AND ftyp=?";
		String[] uploadSelectionArgs = { aXFile.getmFullUriString(), String.valueOf(aXFile.getType()) };
		ContentValues values = new ContentValues();
		values.put("upst", state);
		mDb.update(table, values, uploadSelection, uploadSelectionArgs);
	}

	public void deleteUploadFile(String table, XFile aXFile) {
		String uploadSelection = "_uri=? AND ftyp=?";
		String[] uploadSelectionArgs = { aXFile.getmFullUriString(), String.valueOf(aXFile.getType()) };
		mDb.delete(table, uploadSelection, uploadSelectionArgs);
	}

	/**
	 * Removes every UpT row, including the cached rows written by saveUploadInfo, not only the
	 * pending uploads.
	 */
	public void clearUploadFiles() {
		mDb.delete("UpT", null, null);
	}

	/**
	 * Returns the files still to upload: rows whose upst is neither 10 nor negative, so rows from
	 * saveUploadInfo (upst 10) are skipped. Only URI, type, state and thread id are filled in. The
	 * result is an empty list when mDb is null and null when the query gives no cursor.
	 */
	public MArrayList<XFile> getLocalUndoneFileCursor(String table) {
		if(mDb==null)
			return new MArrayList<XFile>();
		MArrayList<XFile> result = null;
		String uploadSelection = "upst!=10 AND upst>=0";
		Cursor c = mDb.query(table, DBConfig.UPLOAD_PROJECTION, uploadSelection, null, null);
		if (c != null) {
			result = new MArrayList<XFile>();
			while (c.moveToNext()) {
				String uri = c.getString(c.getColumnIndex("_uri"));
				int type = c.getInt(c.getColumnIndex("ftyp"));
				XFile aXFile = new XFile();
				aXFile.setmFullUriString(uri);
				aXFile.setType(type);
				aXFile.setUploadState(c.getInt(c.getColumnIndex("upst")));
				aXFile.setLocalThreadID(c.getInt(c.getColumnIndex("thlid")));
				result.add(aXFile);
			}
		}

		if (c != null) {
			c.close();
			c = null;
		}
		return result;
	}

	/**
	 * Stores the server coordinates from UploadInfo and moves the row to upst 3 in the same
	 * update, so the parameters and the state change land together.
	 */
	public void recordUploadParam(String table, XFile aXFile, UploadInfo rsp) {
		String uploadSelection = "_uri=? AND ftyp=?";
		String[] uploadSelectionArgs = { aXFile.getmFullUriString(), String.valueOf(aXFile.getType()) };
		ContentValues values = new ContentValues();
		values.put("serip", rsp.getServerIP());
		values.put("port", rsp.getPort());
		values.put("nfid", rsp.getNetFID());
		values.put("upid", rsp.getUpID());
		values.put("upst", 3);
		mDb.update(table, values, uploadSelection, uploadSelectionArgs);
	}

	/**
	 * Looks up the ext_str column, which saveUploadInfo fills with the uri, not _uri, so only
	 * cached rows from saveUploadInfo are found here. Returns the first match, or null when there
	 * is none.
	 */
	public UploadInfo getFileUploadInfo(String uri) {
		UploadInfo rtn = null;
		String uploadSelection = "ext_str=?";
		String[] uploadSelectionArgs = { uri };
		Cursor c = mDb.query("UpT", DBConfig.UPLOAD_PROJECTION, uploadSelection, uploadSelectionArgs, null);
		if (c != null && c.moveToFirst()) {
			rtn = new UploadInfo();
			rtn.setServerIP(c.getString(c.getColumnIndex("serip")));
			rtn.setPort(c.getString(c.getColumnIndex("port")));
			rtn.setUpID(c.getString(c.getColumnIndex("upid")));
			rtn.setNetFID(c.getString(c.getColumnIndex("nfid")));
		}

		AsyncUtils.closeCursor(c);
		return rtn;
	}

	/**
	 * Returns 0 both when no row matches and when the stored upst is 0, so a missing row and state
	 * 0 look the same to the caller.
	 */
	public int getUploadState(String table, XFile xfile) {
		int rtn = 0;

		String uploadSelection = "_uri=? AND ftyp=?";
		String[] uploadSelectionArgs = { xfile.getmFullUriString(), String.valueOf(xfile.getType()) };
		Cursor c = mDb.query(table, DBConfig.UPLOAD_PROJECTION, uploadSelection, uploadSelectionArgs, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			rtn = c.getInt(c.getColumnIndex("upst"));

			if (c != null) {
				c.close();
				c = null;
			}
		}

		return rtn;
	}

	/**
	 * Counts a connection error for the file and returns the retry value. Example: a row with ecnt
	 * 5 and retry 1 gets ecnt 6, which wraps to 0 and raises retry to 2. Since 2 < 3 the row is
	 * updated with upst 0. When retry reaches 3 the row is deleted instead and 3 is returned.
	 * Returns 0 when no row matches.
	 */
	public int handleConnectErr(String table, XFile xfile) {
		int rtn = 0;

		String uploadSelection = "_uri=? AND ftyp=?";
		String[] uploadSelectionArgs = { xfile.getmFullUriString(), String.valueOf(xfile.getType()) };
		Cursor c = mDb.query(table, DBConfig.UPLOAD_PROJECTION, uploadSelection, uploadSelectionArgs, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			int ecnt = c.getInt(c.getColumnIndex("ecnt"));
			ecnt++;
			rtn = c.getInt(c.getColumnIndex("retry"));
			// Only every sixth counted error bumps retry; the other five just store the raised
			// ecnt.
			if (ecnt == 6) {
				ecnt = 0;
				rtn++;
			}
			// Resetting upst to 0 makes the file eligible again for getLocalUndoneFileCursor,
			// which takes rows with upst >= 0 other than 10.
			if (rtn < 3) {
				ContentValues values = new ContentValues();
				values.put("retry", rtn);
				values.put("ecnt", ecnt);
				values.put("upst", 0);
				mDb.update(table, values, uploadSelection, uploadSelectionArgs);
			} else
				deleteUploadFile(table, xfile);

			if (c != null) {
				c.close();
				c = null;
			}
		}

		return rtn;
	}

	/**
	 * Caches upload parameters under ext_str rather than _uri; upst 10 keeps the row out of
	 * getLocalUndoneFileCursor, and thlid -1 ties it to no thread. getFileUploadInfo reads it
	 * back.
	 */
	public void saveUploadInfo(String uri, int type, UploadInfo info) {
		ContentValues values = new ContentValues();
		values.put("ext_str", uri);
		values.put("ftyp", type);
		values.put("upst", 10);
		values.put("thlid", -1);
		values.put("serip", info.getServerIP());
		values.put("port", info.getPort());
		values.put("nfid", info.getNetFID());
		values.put("upid", info.getUpID());
		mDb.insert("UpT", values);
	}

	/**
	 * True only when the thread has at least one UpT row and every row has upst 10. Zero rows
	 * gives false. Rows with upst 10, 10, 3 give false as soon as the third is reached.
	 */
	public boolean isThreadComplete(int id) {
		boolean rtn = false;
		Cursor c = mDb.query("UpT", DBConfig.UPLOAD_PROJECTION, "thlid=" + id, null,
				null);
		if (c.getCount() > 0)
			rtn = true;
		else
			return rtn;
		if (c.moveToFirst()) {
			do {
				if (c.getInt(c.getColumnIndex("upst")) != 10) {
					rtn = false;
					break;
				}
			} while (c.moveToNext());

		}

		return rtn;
	}

	/**
	 * Creates a thread row with thst 1, stamped with the user id and token the app holds at call
	 * time. The new row id is returned as an int and is the value to pass to addUploadFile.
	 * foreignkey goes to other_id, the column that getXThreadByForeignKey searches with a
	 * draft_table _id.
	 */
	public int addThread(UploadZipai aThread) {
		ContentValues values = new ContentValues();
		values.put("thty", aThread.getType());
		values.put("thttl", aThread.aid);
		values.put("thst", 1);
		values.put("uid", SolraLixTigerApp.getInstance().getMuid());
		values.put("utk", SolraLixTigerApp.getInstance().getToken());
		values.put("ext_str", aThread.describe);
		values.put("other_id", aThread.foreignkey);
		long ret = mDb.insert("thT", values);
		return (int) ret;
	}

	/**
	 * Rebuilds one thread, or returns null when the id has no row. The lat column becomes the
	 * thread's mid, and each UpT row of the thread adds an XFile that carries only its nfid as
	 * mid, in cursor order.
	 */
	public UploadZipai getXThread(int id) {
		Cursor c = mDb.query("thT", DBConfig.THREAD_PROJECTION, "_id=" + id, null, null);
		UploadZipai aThread = null;
		if (c != null && c.moveToFirst()) {
			aThread = new UploadZipai();
			aThread.setLocalID(c.getInt(c.getColumnIndex("_id")));
			aThread.mid = c.getString(c.getColumnIndex("lat"));
			aThread.setType(c.getInt(c.getColumnIndex("thty")));
			aThread.aid = c.getString(c.getColumnIndex("thttl"));
			aThread.uid = c.getString(c.getColumnIndex("uid"));
			aThread.token = c.getString(c.getColumnIndex("utk"));
			aThread.describe = c.getString(c.getColumnIndex("ext_str"));
			aThread.foreignkey = c.getInt(c.getColumnIndex("other_id"));
			Cursor xfilecursor = mDb.query("UpT", DBConfig.UPLOAD_PROJECTION, "thlid"
					+ "=" + id, null, null);
			while (xfilecursor != null && xfilecursor.moveToNext()) {
				XFile xfile = new XFile();
				xfile.setMid(xfilecursor.getLong(xfilecursor.getColumnIndex("nfid")));
				aThread.addBackPic(xfile);
			}
			if (xfilecursor != null) {
				xfilecursor.close();
			}
		}

		if (c != null)
			c.close();
		return aThread;
	}

	/**
	 * Unlike getXThread, fills each XFile with all stored columns. Returns an empty list when the
	 * thread has no files or the query gives no cursor.
	 */
	private ArrayList<XFile> getUploadFileByThreadId(int thid) {
		ArrayList<XFile> list = new ArrayList<XFile>();
		Cursor xfilecursor = mDb.query("UpT", DBConfig.UPLOAD_PROJECTION, "thlid" + "="
				+ thid, null, null);
		if (xfilecursor != null) {
			while (xfilecursor.moveToNext()) {
				XFile xfile = new XFile();
				xfile.setLocalThreadID(thid);
				xfile.setmFullUriString(xfilecursor.getString(xfilecursor.getColumnIndex("_uri")));
				xfile.setType(xfilecursor.getInt(xfilecursor.getColumnIndex("ftyp")));
				xfile.setMid(xfilecursor.getLong(xfilecursor.getColumnIndex("nfid")));
				xfile.setUploadState(xfilecursor.getInt(xfilecursor.getColumnIndex("upst")));
				xfile.setUsage(xfilecursor.getInt(xfilecursor.getColumnIndex("lock")));
				xfile.setSize(xfilecursor.getLong(xfilecursor.getColumnIndex("fsiz")));
				xfile.setDuration(xfilecursor.getInt(xfilecursor.getColumnIndex("dura")));
				xfile.setFileName(xfilecursor.getString(xfilecursor.getColumnIndex("fn")));
				list.add(xfile);
			}
		}
		if (xfilecursor != null) {
			xfilecursor.close();
		}
		return list;
	}

	/**
	 * Takes the first thread whose other_id equals the given key, without loading its files.
	 * Returns null when none matches.
	 */
	private UploadZipai getXThreadByForeignKey(int foreignKey) {
		Cursor c = mDb.query("thT", DBConfig.THREAD_PROJECTION, "other_id=" + foreignKey,
				null, null);
		UploadZipai aThread = null;
		if (c != null && c.moveToFirst()) {
			aThread = new UploadZipai();
			aThread.setLocalID(c.getInt(c.getColumnIndex("_id")));
			aThread.mid = c.getString(c.getColumnIndex("lat"));
			aThread.setType(c.getInt(c.getColumnIndex("thty")));
			aThread.aid = c.getString(c.getColumnIndex("thttl"));
			aThread.uid = c.getString(c.getColumnIndex("uid"));
			aThread.token = c.getString(c.getColumnIndex("utk"));
			aThread.describe = c.getString(c.getColumnIndex("ext_str"));
			aThread.foreignkey = c.getInt(c.getColumnIndex("other_id"));
		}

		if (c != null)
			c.close();
		return aThread;
	}

	/**
	 * Writes the file's mid into the lat column of the file's own thread; getXThread reads it back
	 * as the thread's mid.
	 */
	public void setThreadMedia(XFile xfile) {
		ContentValues values = new ContentValues();
		values.put("lat", xfile.getMid());
		mDb.update("thT", values, "_id=" + xfile.getLocalThreadID(), null);
	}

	/**
	 * Collects the ids of threads whose thst is 3. addThread starts threads at 1, and
	 * changeThreadState moves them.
	 */
	public MArrayList<Integer> getThreadToCommit() {
		MArrayList<Integer> list = new MArrayList<Integer>();
		Cursor c = mDb.query("thT", DBConfig.THREAD_PROJECTION, "thst=3", null, null);
		while (c != null && c.moveToNext()) {
			Integer integer = c.getInt(c.getColumnIndex("_id"));
			list.add(integer);
		}

		if (c != null)
			c.close();

		return list;
	}

	public void changeThreadState(int id, int state) {
		ContentValues values = new ContentValues();
		values.put("thst", state);
		mDb.update("thT", values, "_id=" + id, null);
	}

	/**
	 * Removes only the current user's thT rows; their UpT rows remain until clearUploadFiles or
	 * deleteUploadFile removes them.
	 */
	public void clearThread() {
		mDb.delete("thT", "uid=" + SolraLixTigerApp.getInstance().getMuid(), null);
	}

	/**
	 * Inserts the record with pyst 1, then reads the largest _id of PaT into pay.localid. That is
	 * the key finishPayRecord (pyst 2) and failedPayRecord (pyst 3) update by. The plan columns
	 * are written only when a payrule is attached.
	 */
	public void addPayRecord(PayInfo pay) {
		ContentValues values = new ContentValues();
		values.put("uid", pay.uid);
		values.put("utk", pay.token);
		values.put("amnt", pay.amount);
		values.put("pyty", pay.type);
		values.put("pyfn", pay.function);
		values.put("ordn", pay.ordernum);
		values.put("info", pay.infoid);
		values.put("pysc", pay.source);
		// Without a payrule, pvip and pvmt are simply left out of the insert.
		if (pay.payrule != null) {
			values.put("pvip", pay.payrule.typeTo);
			values.put("pvmt", pay.payrule.months);
		}
		values.put("pyst", 1);
		mDb.insert("PaT", values);
		String sql = "select max(_id) from PaT";
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			pay.localid = cursor.getInt(0);
			cursor.close();
		}
	}

	public void finishPayRecord(PayInfo pay) {
		ContentValues values = new ContentValues();
		values.put("pyst", 2);
		mDb.update("PaT", values, "_id=?", new String[] { pay.localid + "" });
	}

	public void failedPayRecord(PayInfo pay) {
		ContentValues values = new ContentValues();
		values.put("pyst", 3);
		mDb.update("PaT", values, "_id=?", new String[] { pay.localid + "" });
	}

	/**
	 * Upserts by appid. When a row exists, the result is the update's affected row count;
	 * otherwise it is the new row id from the insert. A null argument returns 0 without touching
	 * the table.
	 */
	public long updateDBPluginInfo(PluginInfo pluginInfo) {
		long result = 0;
		if (pluginInfo != null) {
			ContentValues values = new ContentValues();
			values.put("appid", pluginInfo.appid);
			values.put("name", pluginInfo.name);
			values.put("version", pluginInfo.version);
			values.put("packagename", pluginInfo.apppackage);
			values.put("action", pluginInfo.appaction);
			// The group flag is stored in the icon480 column; getPluginsNum and getPlugins filter
			// on this column for page 3.
			values.put("icon480", pluginInfo.isgroup);
			values.put("icon640", pluginInfo.icon640);
			values.put("url", pluginInfo.newurl);
			values.put("intro", pluginInfo.intro);
			values.put("useplugin", pluginInfo.usePlugin);
			values.put("infover", pluginInfo.infover);
			values.put("ischat", pluginInfo.ischat);
			values.put("chaturl", pluginInfo.chaturl);
			values.put("opentype", pluginInfo.opentype);

			String selection = "appid=?";
			String[] args = { pluginInfo.appid + "" };

			Cursor c = mDb.query("pluginT", new String[] { "_id" }, selection, args, null);
			if (c != null && c.moveToFirst()) {
				result = mDb.update("pluginT", values, selection, args);
			} else {
				result = mDb.insert("pluginT", values);
			}

			if (c != null) {
				c.close();
				c = null;
			}
		}

		return result;
	}

	/**
	 * Reads infover from whichever pluginT row comes first, with no ordering or filter; returns 0
	 * for an empty table.
	 */
	public int getInfover() {
		int rtn = 0;
		Cursor c = mDb.query("pluginT", new String[] { "infover" }, null, null, null);
		if (c != null && c.moveToFirst()) {
			rtn = c.getInt(c.getColumnIndex("infover"));
		}

		if (c != null) {
			c.close();
			c = null;
		}
		return rtn;
	}

	/**
	 * appid in the result comes from the parameter, not the cursor; returns null when no plugin
	 * has that appid.
	 */
	public PluginInfo getPluginInfo(int appid) {
		PluginInfo rtn = null;

		String selected = "appid=?";
		String[] selectedArgs = { appid + "" };

		Cursor cursor = mDb.query("pluginT", new String[] { "appid", "name",
				"version", "packagename", "action",
				"icon480", "icon640", "url", "intro",
				"infover", "useplugin", "ischat",
				"chaturl", "t_path", "opentype" }, selected, selectedArgs,
				null);
		if (cursor != null && cursor.moveToFirst()) {
			rtn = new PluginInfo();
			rtn.name = cursor.getString(cursor.getColumnIndex("name"));
			rtn.version = cursor.getInt(cursor.getColumnIndex("version"));
			rtn.apppackage = cursor.getString(cursor.getColumnIndex("packagename"));
			rtn.appaction = cursor.getString(cursor.getColumnIndex("action"));
			// the icon480 column holds the group flag, as getPlugins reads it
			rtn.isgroup = cursor.getInt(cursor.getColumnIndex("icon480"));
			rtn.icon640 = cursor.getString(cursor.getColumnIndex("icon640"));
			rtn.newurl = cursor.getString(cursor.getColumnIndex("url"));
			rtn.intro = cursor.getString(cursor.getColumnIndex("intro"));
			rtn.usePlugin = cursor.getInt(cursor.getColumnIndex("useplugin"));
			rtn.infover = cursor.getInt(cursor.getColumnIndex("infover"));
			rtn.ischat = cursor.getInt(cursor.getColumnIndex("ischat"));
			rtn.chaturl = cursor.getString(cursor.getColumnIndex("chaturl"));
			rtn.appid = appid;
			rtn.opentype = cursor.getInt(cursor.getColumnIndex("opentype"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return rtn;
	}

	/**
	 * Page 3 counts rows with icon480 = 1, and page 2 counts rows with ischat = 1. Any other page
	 * leaves the statement empty; any exception is swallowed and 0 is returned.
	 */
	public int getPluginsNum(int page) {
		String msggrpSelection = "";
		String[] msggrpSelectionArgs;
		Cursor cursor = null;
		int ret = 0;
		try {
			if (page == 3) {
				msggrpSelection += "SELECT COUNT(icon480) FROM pluginT WHERE icon480=?";

			} else if (page == 2) {
				msggrpSelection += "SELECT COUNT(ischat) FROM pluginT WHERE ischat=?";

			}
			msggrpSelectionArgs = new String[] { String.valueOf(1) };
			cursor = mDb.rawQuery(msggrpSelection, msggrpSelectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return ret;
	}

	/**
	 * Pages 2 and 3 filter like getPluginsNum, and any other page lists all plugins. Rows are
	 * ordered by appid and limited with "index,4", so index 8 returns the ninth to twelfth rows.
	 * On an exception the list built so far is returned, or null if none was built yet.
	 */
	public MArrayList<PluginInfo> getPlugins(int page, int index) {
		String selection = null;
		String[] selectionArgs = null;
		if (page == 2) {
			selection = "ischat=?";
			selectionArgs = new String[] { "1" };
		} else if (page == 3) {
			selection = "icon480=?";
			selectionArgs = new String[] { "1" };
		}
		Cursor c = null;
		MArrayList<PluginInfo> plugins = null;
		try {
			c = mDb.query("pluginT", new String[] { "appid", "name",
					"version", "packagename", "action",
					"icon480", "icon640", "url", "intro",
					"infover", "useplugin", "appid",
					"ischat", "chaturl", "t_path",
					"opentype" }, selection, selectionArgs, "appid ASC", index + "," + 4);
			if (c != null) {
				plugins = new MArrayList<PluginInfo>();
				while (c.moveToNext()) {
					PluginInfo pluginInfo = new PluginInfo();
					pluginInfo.name = c.getString(c.getColumnIndex("name"));
					pluginInfo.version = c.getInt(c.getColumnIndex("version"));
					pluginInfo.apppackage = c.getString(c.getColumnIndex("packagename"));
					pluginInfo.appaction = c.getString(c.getColumnIndex("action"));
					pluginInfo.isgroup = c.getInt(c.getColumnIndex("icon480"));
					pluginInfo.icon640 = c.getString(c.getColumnIndex("icon640"));
					pluginInfo.newurl = c.getString(c.getColumnIndex("url"));
					pluginInfo.intro = c.getString(c.getColumnIndex("intro"));
					pluginInfo.usePlugin = c.getInt(c.getColumnIndex("useplugin"));
					pluginInfo.infover = c.getInt(c.getColumnIndex("infover"));
					pluginInfo.appid = c.getInt(c.getColumnIndex("appid"));
					pluginInfo.ischat = c.getInt(c.getColumnIndex("ischat"));
					pluginInfo.chaturl = c.getString(c.getColumnIndex("chaturl"));
					pluginInfo.opentype = c.getInt(c.getColumnIndex("opentype"));
					plugins.add(pluginInfo);
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				AsyncUtils.closeCursor(c);
			}
		}

		return plugins;

	}

	/**
	 * Returns the thty of the thread, or -1 when no thread has that id.
	 */
	public int getUploadTypeByThreadId(int localThreadID) {

		Cursor query = mDb.query("thT", new String[] { "thty" },
				"_id=?", new String[] { localThreadID + "" }, null);
		int threadType = -1;
		if (query != null && query.moveToNext()) {
			threadType = query.getInt(query.getColumnIndex("thty"));

		}
		if (query != null) {
			query.close();
			query = null;
		}
		return threadType;
	}

	// query draftdata
	public ArrayList<NewTrendsModel> queryMessageTimeLines(long uid) {

		final String whereClause = "uid=?";
		final Cursor cursor = mDb.query("draft_table", DBConfig.DRAFT_PROJECTION, whereClause,
				new String[] { String.valueOf(uid) }, null, null, "time desc", null);

		ArrayList<NewTrendsModel> list = null;
		if (cursor != null) {

			list = new ArrayList<NewTrendsModel>();
			while (cursor.moveToNext()) {
				NewTrendsModel model = new NewTrendsModel();
				model.other = new NewTrendsOther();
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int state = cursor.getInt(cursor.getColumnIndex("status"));
				if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE || type == NewTrendsModel.TIMELINE_TYPE_TEXT_SOUND
						|| type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE_SOUND) {

					// Goes through the singleton, which is this same object, to reach the private
					// lookup.
					UploadZipai uploadZipai = DbOperator.getDBOInstance().getXThreadByForeignKey(_id);

					if (uploadZipai != null) {

						ArrayList<XFile> xfiles = getUploadFileByThreadId(uploadZipai.getLocalID());
						// With no thread or no files, pic and sound stay unset, and the draft is
						// still added with its base fields.
						if (xfiles != null && xfiles.size() > 0) {
							if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE) {
								model.other.pic = new ArrayList<NewZiPaiFile>();

								for (XFile xf : xfiles) {
									if (xf.getType() == XFile.FILETYPE_IMAGE) {
										NewZiPaiFile file = new NewZiPaiFile();

										// Both sizes point at the same local URI, since only one
										// path is stored per file.
										file.big = xf.getmFullUriString();

										file.small = xf.getmFullUriString();
										file.state = xf.getUploadState();
										file.storage = xf.getStorage();
										file.mid = xf.getMid();
										model.other.pic.add(file);
									}
								}
							} else if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_SOUND) {

								model.other.sound = new ArrayList<NewVoiceModel>();

								for (XFile xf : xfiles) {

									if (xf.getType() == XFile.FILETYPE_SOUND) {
										NewVoiceModel voiceModel = new NewVoiceModel();
										voiceModel.time = xf.getDuration();
										voiceModel.setUrl(xf.getmFullUriString());
										voiceModel.mid = xf.getMid();
										voiceModel.storage = xf.getStorage();
										model.other.sound.add(voiceModel);
									}
								}

							} else if (type == NewTrendsModel.TIMELINE_TYPE_TEXT_IMAGE_SOUND) {
								model.other.pic = new ArrayList<NewZiPaiFile>();
								model.other.sound = new ArrayList<NewVoiceModel>();
								for (XFile xf : xfiles) {
									if (xf.getType() == XFile.FILETYPE_IMAGE) {
										NewZiPaiFile file = new NewZiPaiFile();

										file.big = xf.getmFullUriString();

										file.small = xf.getmFullUriString();
										file.state = xf.getUploadState();
										file.storage = xf.getStorage();
										file.mid = xf.getMid();
										model.other.pic.add(file);
									}
									if (xf.getType() == XFile.FILETYPE_SOUND) {
										NewVoiceModel voiceModel = new NewVoiceModel();
										voiceModel.time = xf.getDuration();
										voiceModel.setUrl(xf.getmFullUriString());
										voiceModel.mid = xf.getMid();
										voiceModel.storage = xf.getStorage();
										model.other.sound.add(voiceModel);
									}
								}
							}
						}
					}
				}
				model.content = content;
				model.type = type;
				model.time = time;
				model._id = _id;
				model.status = state;
				list.add(model);
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	// delDraft
	public int delDraft(int _id) {
		final int delete = mDb.delete("draft_table", "_id=?", new String[] { _id + "" });
		return delete;
	}

	/**
	 * Empty arguments return null. A first value of -1 returns every gift and ignores the other
	 * values. Otherwise statuses are ORed: (1, 2) builds "status=? or status=?" with args "1",
	 * "2". Results are sorted by rank ascending.
	 */
	public MArrayList<Gift> getGiftsByStatusFromDB(int... status) {
		if (status.length == 0) {
			return null;
		}
		String whereClause = null;
		String[] whereArgs = null;
		final Cursor cursor;

		if (status[0] == -1) {
			cursor = mDb.query("gift_table", new String[] { "gfid", "name", "pic", "price", "glamour", "qinmi",
					"type", "rank", "status", "scheme", "describe", "num1", "num2" }, null, null, null, null,
					"rank asc", null);
		} else {
			StringBuilder selection = new StringBuilder();
			whereArgs = new String[status.length];
			for (int i = 0; i < status.length; i++) {
				whereArgs[i] = String.valueOf(status[i]);
				selection.append("status" + "=?");
				if (i < status.length - 1) {
					selection.append(" or ");
				}
			}
			whereClause = selection.toString();
			cursor = mDb.query("gift_table", new String[] { "gfid", "name", "pic", "price", "glamour", "qinmi",
					"type", "rank", "status", "scheme", "describe", "num1", "num2" }, whereClause, whereArgs, null,
					null, "rank asc", null);
		}

		MArrayList<Gift> list = null;
		if (null != cursor) {
			list = new MArrayList<Gift>();
			while (cursor.moveToNext()) {
				Gift gift = new Gift();
				gift.id = cursor.getInt(cursor.getColumnIndex("gfid"));
				gift.name = cursor.getString(cursor.getColumnIndex("name"));
				gift.pic = cursor.getString(cursor.getColumnIndex("pic"));
				gift.price = cursor.getInt(cursor.getColumnIndex("price"));
				gift.glamour = cursor.getInt(cursor.getColumnIndex("glamour"));
				gift.qinmi = cursor.getInt(cursor.getColumnIndex("qinmi"));
				gift.type = cursor.getInt(cursor.getColumnIndex("type"));
				gift.rank = cursor.getInt(cursor.getColumnIndex("rank"));
				gift.status = cursor.getInt(cursor.getColumnIndex("status"));
				gift.scheme = cursor.getInt(cursor.getColumnIndex("scheme"));
				list.add(gift);
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns the gift with that gfid, or null when there is none.
	 */
	public Gift getGiftsById(int id) {
		final String whereClause = "gfid=?";
		final String[] whereArgs = { String.valueOf(id) };
		final Cursor cursor = mDb.query("gift_table", new String[] { "gfid", "name", "pic", "price", "glamour",
				"qinmi", "type", "rank", "status", "scheme", "describe", "num1", "num2" }, whereClause, whereArgs,
				null, null, null, null);
		Gift gift = null;
		if (null != cursor && cursor.moveToFirst()) {
			gift = new Gift();
			gift.id = cursor.getInt(cursor.getColumnIndex("gfid"));
			gift.name = cursor.getString(cursor.getColumnIndex("name"));
			gift.pic = cursor.getString(cursor.getColumnIndex("pic"));
			gift.price = cursor.getInt(cursor.getColumnIndex("price"));
			gift.glamour = cursor.getInt(cursor.getColumnIndex("glamour"));
			gift.qinmi = cursor.getInt(cursor.getColumnIndex("qinmi"));
			gift.type = cursor.getInt(cursor.getColumnIndex("type"));
			gift.rank = cursor.getInt(cursor.getColumnIndex("rank"));
			gift.status = cursor.getInt(cursor.getColumnIndex("status"));
			gift.scheme = cursor.getInt(cursor.getColumnIndex("scheme"));
		}
		AsyncUtils.closeCursor(cursor);
		return gift;
	}

	/**
	 * Replaces the whole gift table with the given list; a null or empty list leaves the table as
	 * it is. The delete is retried while it reports 0 rows, up to 3 times, so an already empty
	 * table costs three attempts before the inserts.
	 */
	public void updateGiftDB(List<Gift> result) {
		if (result != null && result.size() > 0) {
			int delete = 0;
			int i = 0;
			while (delete == 0 && i < 3) {
				delete = mDb.delete("gift_table", null, null);
				if (delete == 0) {
					i++;
				}
			}
			for (Gift gift : result) {
				addGiftToDB(gift);
			}
		}
	}

	/**
	 * Null gifts are skipped, so updateGiftDB can pass list entries through unchecked.
	 */
	private void addGiftToDB(Gift gift) {
		if (gift != null) {
			ContentValues values = new ContentValues();
			values.put("gfid", gift.id);
			values.put("name", gift.name);
			values.put("pic", gift.pic);
			values.put("price", gift.price);
			values.put("glamour", gift.glamour);
			values.put("qinmi", gift.qinmi);
			values.put("rank", gift.rank);
			values.put("type", gift.type);
			values.put("status", gift.status);
			values.put("scheme", gift.scheme);
			mDb.insert("gift_table", values);
		}
	}

	/**
	 * When any row exists, updates the row with _id 1 and returns the affected count. Otherwise
	 * inserts and returns the new row id cast to int. An exception yields 0.
	 */
	public int updateGiftVersionDB(int version) {
		ContentValues values = new ContentValues();
		long insert = 0;
		int rtn = 0;
		values.put("version", version);
		Cursor cursor = mDb.query("gift_version_table", new String[] { "version" }, null, null,
				null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				rtn = mDb.update("gift_version_table", values, "_id=1", null);

			} else {
				insert = mDb.insert("gift_version_table", values);
				rtn = (int) insert;
			}
		} catch (Exception e) {
			rtn = 0;
		} finally {
			cursor.close();
		}

		return rtn;
	}

	/**
	 * Returns the version of the first row, or 0 when the table is empty.
	 */
	public int getGiftVersion() {
		int rtn = 0;
		Cursor c = mDb.query("gift_version_table", new String[] { "version" }, null, null, null);
		if (c != null && c.moveToFirst()) {
			rtn = c.getInt(c.getColumnIndex("version"));
		}
		return rtn;
	}

	/**
	 * Generic insert for callers that build their own ContentValues; returns whatever key
	 * DatabaseManager.insert reports.
	 */
	public long newInsert(String databaseTabel, ContentValues contentValues) {
		long key = mDb.insert(databaseTabel, contentValues);

		return key;
	}

	/**
	 * Stores the upload outcome in the draft row's res_int1 and res4 columns, which
	 * queryFailedUploadReasons reads back.
	 */
	public void updateDraftTable(int foreignkey, int status, String errorMsg) {
		ContentValues values = new ContentValues();
		values.put("res_int1", status);
		values.put("res4", errorMsg);
		mDb.update("draft_table", values, "_id=" + foreignkey, null);

	}

	/**
	 * Returns a result only when the stored res_int1 is -10. After updateDraftTable(5, -10,
	 * "msg"), queryFailedUploadReasons(5) gives status -10 and "msg". Any other status, or a
	 * missing row, gives null.
	 */
	public XResult queryFailedUploadReasons(int foreignkey) {
		String uploadSelection = "_id=?";

		final String sql = "SELECT * FROM draft_table WHERE " + uploadSelection;
		final Cursor cursor = mDb.rawQuery(sql, new String[] { "" + foreignkey });
		XResult xResult = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int int1 = cursor.getInt(cursor.getColumnIndex("res_int1"));
			String uploadFailedreason = cursor.getString(cursor.getColumnIndex("res4"));
			xResult = new XResult();
			xResult.status = int1;
			xResult.message = uploadFailedreason;
			if (xResult.status != -10) {
				xResult = null;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return xResult;
	}
}

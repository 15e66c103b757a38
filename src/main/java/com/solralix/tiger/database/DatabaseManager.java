/*
 * Opens the app's SQLite database through a nested SQLiteOpenHelper and exposes thin wrappers for
 * update, delete, insert and query. The helper creates seven tables on first run and seeds
 * gift_table from GiftUtils.gifts; on a version increase it drops all seven and rebuilds them, so
 * stored rows are lost. Each construction opens a writable database through a fresh helper and
 * bumps instanceCount. delete, rawQuery and the query overloads catch exceptions and return 0 or
 * null, while update and insert add no catch of their own.
 */
package com.solralix.tiger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.GiftUtils;

public final class DatabaseManager {

	private static final class OpenHelper extends SQLiteOpenHelper {

		/**
		 * Raising this number makes onUpgrade drop and recreate every table, discarding all stored
		 * data.
		 */
		private static final int VERSION = 27;

		OpenHelper(Context context) {
			super(context, "ishecloud.db", null, VERSION);

		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			// Failures here are only printed, so a partly built schema can remain while the helper
			// still records the version as current.
			try {
				db.execSQL("CREATE TABLE UpT (_id  INTEGER PRIMARY KEY,"
						+ "_uri TEXT,ftyp INTEGER,nfid TEXT,nfolder TEXT,thlid INTEGER,upid TEXT,"
						+ "upst INTEGER,lock INTEGER,ecnt INTEGER,retry INTEGER,prog INTEGER,serip TEXT,"
						+ "port TEXT,fmd5 TEXT,fsiz INTEGER,dura INTEGER,fn TEXT,ext_str TEXT);");

				db.execSQL("CREATE TABLE thT (_id INTEGER PRIMARY KEY,"
						+ "thlid INTEGER,thty INTEGER,lat TEXT,lgt TEXT,uid TEXT,"
						+ "utk TEXT,other_id INTEGER,thst INTEGER,thttl TEXT,"
						+ "res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,ext_str TEXT);");

				db.execSQL("CREATE TABLE PaT (_id INTEGER PRIMARY KEY,pyst INTEGER,"
						+ "uid TEXT,utk TEXT,amnt TEXT,pyty TEXT,pyfn TEXT,"
						+ "ordn TEXT,info TEXT,pysc TEXT,"
						+ "pvip TEXT,pvmt TEXT,ext_str TEXT);");

				db.execSQL("create table if not exists pluginT(_id integer primary key autoincrement,appid integer,name text,packagename text,version integer,"
						+ "action text,icon480 text,icon640 text,url text,intro text,infover integer,"
						+ "useplugin integer,ischat integer,chaturl text,t_path text"
						+ ",opentype integer);");

				db.execSQL(draftTableSql);

				db.execSQL(giftTableSql);
				db.execSQL(giftVersionTableSql);
				// Seed the gift table with the built-in gifts
				db.beginTransaction();
				try {
					for (Gift g : GiftUtils.gifts) {
						if (g != null) {
							ContentValues cv = new ContentValues();
							cv.put("gfid", g.id);
							cv.put("name", g.name);
							cv.put("pic", g.pic);
							cv.put("price", g.price);
							cv.put("glamour", g.glamour);
							cv.put("qinmi", g.qinmi);
							cv.put("rank", g.rank);
							cv.put("type", g.type);
							cv.put("status", g.status);
							cv.put("scheme", g.scheme);
							db.insert("gift_table", null, cv);
						}
					}
					// Marked successful only after the whole loop, so if anything inside throws,
					// endTransaction rolls back the seeded rows.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {

			// From any older version, e.g. 26 to 27, all seven tables are dropped and onCreate
			// rebuilds them and reseeds the gifts.
			if (oldVersion < newVersion) {
				db.execSQL("DROP TABLE IF EXISTS UpT");
				db.execSQL("DROP TABLE IF EXISTS thT");
				db.execSQL("DROP TABLE IF EXISTS PaT");
				db.execSQL("DROP TABLE IF EXISTS pluginT");
				db.execSQL("DROP TABLE IF EXISTS draft_table");
				db.execSQL("DROP TABLE IF EXISTS gift_table");
				db.execSQL("DROP TABLE IF EXISTS gift_version_table");
				onCreate(db);
			}
		}
	}

	/**
	 * The faild_code spelling must stay as is, since TableColumns.draftColumns projects that exact
	 * name.
	 */
	private static String draftTableSql = "CREATE TABLE IF NOT EXISTS  "
		+ "draft_table"
		+ "(_id integer primary key autoincrement,"
		+ "uid LONG, content TEXT, "
		+ "time LONG, "
		+ "type INTEGER, "
		+ "failed_info TEXT, "
		+ "faild_code INTEGER, "
		+ "source_type INTEGER, "
		+ "status INTEGER, "
		+ "res_int1 INTEGER"
		+ ",res_int2 INTEGER"
		+ ",res_int3 INTEGER"
		+ ",res4 TEXT"
		+ ",res5 TEXT"
		+ ",res6 TEXT"
		+ ",res7 TEXT"
		+ ",res8 TEXT"
		+ ");";

	/**
	 * Seeding fills gfid through scheme only; describe, num1, num2 and the res columns stay null
	 * for built-in gifts.
	 */
	private static String giftTableSql = "CREATE TABLE IF NOT EXISTS  "
			+ "gift_table"
			+ "(_id integer primary key autoincrement,"
			+ "gfid INTEGER, "
			+ "name TEXT, "
			+ "pic TEXT, "
			+ "price INTEGER, "
			+ "glamour INTEGER, "
			+ "qinmi INTEGER, "
			+ "type INTEGER, "
			+ "rank INTEGER, "
			+ "status INTEGER, "
			+ "scheme INTEGER, "
			+ "describe TEXT, "
			+ "num1 INTEGER, "
			+ "res_int1 INTEGER"
			+ ",res_int2 INTEGER"
			+ ",res_int3 INTEGER"
			+ ",res4 TEXT"
			+ ",res5 TEXT"
			+ ",res6 TEXT"
			+ ",res7 TEXT"
			+ ",res8 TEXT"
			+ ",num2 INTEGER);";

	/**
	 * Created empty; nothing in this class writes its version column.
	 */
	private static String giftVersionTableSql = "CREATE TABLE IF NOT EXISTS  "
			+ "gift_version_table"
			+ "(_id integer primary key autoincrement,"
			+ "res_int1 INTEGER"
			+ ",res_int2 INTEGER"
			+ ",res_int3 INTEGER"
			+ ",res4 TEXT"
			+ ",res5 TEXT"
			+ ",res6 TEXT"
			+ ",res7 TEXT"
			+ ",res8 TEXT"
			+ ",version INTEGER"
			+ ");";

	private SQLiteDatabase db = null;

	/**
	 * Counts constructions; nothing in this class decrements or reads it.
	 */
	public static int instanceCount = 0;

	public DatabaseManager() {
		// The first open runs onCreate or onUpgrade, so the first construction may do schema work
		// on the calling thread.
		db = new OpenHelper(SolraLixTigerApp.getInstance()).getWritableDatabase();
		instanceCount++;
	}

	public final int update(String tableName, ContentValues values,
			String selection, String[] sArgs) {
		return db.update(tableName, values, selection, sArgs);
	}

	/**
	 * Errors become 0, so a failed delete looks like one that matched no rows.
	 */
	public final int delete(String tableName, String selection, String[] sArgs) {
		int count = 0;
		try {
			count = db.delete(tableName, selection, sArgs);
		} catch (Exception e) {
		}
		return count;
	}

	public final long insert(String tableName, ContentValues contentValues) {
		// An empty name returns -1, the same value SQLiteDatabase.insert gives on failure; a null
		// name throws NullPointerException.
		if (tableName.length() > 0)
			return db.insert(tableName, "", contentValues);
		return -1;
	}

	/**
	 * Returns null when the SQL fails, so callers must check before reading the cursor.
	 */
	public final Cursor rawQuery(String sql, String[] sArgs) {
		Cursor c = null;
		try {
			c = db.rawQuery(sql, sArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public final Cursor query(String tableName, String[] projectionIn,
			String selection, String[] sArgs) {
		Cursor c = null;
		// An empty table name or projection skips the query and returns null; a null projection
		// throws.
		if ((tableName.length() != 0) && (projectionIn.length != 0)) {
			// This overload never sorts: sortOrder stays null.
			String sortOrder = null;
			if (TextUtils.isEmpty(null))
				sortOrder = null;
			try {
				c = db
						.query(tableName, projectionIn, selection, sArgs, null,
								null, sortOrder, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}

	public final Cursor query(String tableName, String[] projectionIn,
			String selection, String[] sArgs, String sortOrder) {
		Cursor c = null;
		if ((tableName.length() != 0) && (projectionIn.length != 0)) {
			String s = null;
			// An empty sort string becomes null, which SQLite treats as no ORDER BY.
			if (!(TextUtils.isEmpty(sortOrder)))
				s = sortOrder;
			try {
				c = db
						.query(tableName, projectionIn, selection, sArgs, null,
								null, s, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}

	public final Cursor query(String tableName, String[] projectionIn,
			String selection, String[] sArgs, String sortOrder, String limit) {
		Cursor c = null;
		if ((tableName.length() != 0) && (projectionIn.length != 0)) {
			String s = null;
			if (!(TextUtils.isEmpty(sortOrder)))
				s = sortOrder;
			// The limit goes through as given, e.g. "10" returns at most ten rows.
			try {
				c = db
						.query(tableName, projectionIn, selection, sArgs, null,
								null, s, limit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}
	
	/**
	 * groupBy, having and limit pass through unchanged, and an empty sortOrder becomes null as in
	 * the other overloads.
	 */
	public final Cursor query(String tableName, String[] projectionIn,
			String selection, String[] sArgs, String groupBy, String having,
			String sortOrder, String limit) {
		Cursor c = null;
		if ((tableName.length() != 0) && (projectionIn.length != 0)) {
			try {
				c = db.query(tableName, projectionIn, selection, sArgs, groupBy,
						having, TextUtils.isEmpty(sortOrder) ? null : sortOrder, limit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}
}

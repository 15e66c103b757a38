/*
 * Wraps a single SQLiteDatabase handle for the message store. Each instance opens or creates
 * moimsg.db at schema version 31 through the nested helper. The query, insert, update and delete
 * methods pass straight through to that handle, and most of them turn exceptions into null, -1 or
 * 0. The helper builds ten tables on a first install. On upgrade it rebuilds everything for
 * versions before 26 and adds the columns that versions 26 to 30 lack. Callers must close the
 * Cursors they get, and nothing here closes the database.
 */
package com.solralix.tiger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.Logger;

/**
 * Holds one writable handle to "moimsg.db", opened through DbHelper when constructed.
 */
public final class MsgDatabase {
	/**
	 * Counts only constructions that opened the database; a failed open is not counted.
	 */
	public static int instanceCount;
	/**
	 * The one handle that every method uses. Each new MsgDatabase opens its own, so several
	 * instances mean several handles to the same file.
	 */
	private SQLiteDatabase database;

	static {
		// Sets the count back to 0, the same value a static int starts with.
		instanceCount = 0;
	}

	/**
	 * If opening throws, the error is swallowed and database stays null. Later calls then fail:
	 * most methods catch the exception and return null or 0, but update and insert let it escape.
	 */
	public MsgDatabase() {
		this.database = null;
		try {
			// Each construction builds a new helper and asks it for a writable handle. If the file
			// is new or older than version 31, onCreate or onUpgrade runs first.
			this.database = new DbHelper(SolraLixTigerApp.getInstance())
					.getWritableDatabase();
			instanceCount++;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null instead of querying when table or cols is empty, or when the query throws. A
	 * null table or cols throws before that check.
	 */
	public final Cursor query(String table, String[] cols, String sel,
			String[] selArgs, String order) {
		Cursor cursor = null;
		boolean queryable = true;
		// Both emptiness checks run before the query, and either one alone is enough to return
		// null without touching the database.
		if (table.length() == 0) {
			queryable = false;
		}

		if (cols.length == 0) {
			queryable = false;
		}

		if (queryable) {
			// The two nulls are groupBy and having, and the last null is the limit, so every row
			// matching sel is returned.
			try {
				// An empty order becomes null, so no ORDER BY clause is added.
				cursor = this.database.query(table, cols, sel, selArgs, null,
						null, TextUtils.isEmpty(order) ? null : order, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Null here means an empty table, empty cols or a failed query. An empty result is instead
		// a Cursor with no rows.
		return cursor;
	}
	
	/**
	 * Same as query, plus a LIMIT clause. An empty limit becomes null, meaning no limit; otherwise
	 * it is passed as text, e.g. "20".
	 */
	public final Cursor queryWithSort(String table, String[] cols, String sel,
			String[] selArgs, String order,String limit) {
		Cursor cursor = null;
		boolean queryable = true;
		if (table.length() == 0) {
			queryable = false;
		}

		if (cols.length == 0) {
			queryable = false;
		}

		if (queryable) {
			try {
				// Arguments go in the same order as in query: groupBy and having stay null, and
				// the limit comes last. For example, order "date DESC" with limit "20" gives the
				// 20 rows with the largest date values.
				cursor = this.database.query(table, cols, sel, selArgs, null,
						null, TextUtils.isEmpty(order) ? null : order, TextUtils.isEmpty(limit) ? null : limit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cursor;
	}

	/**
	 * Returns null if the SQL fails; the error is only printed.
	 */
	public final Cursor rawQuery(String sql, String[] args) {
		Cursor cursor = null;
		try {
			// args fill the ? placeholders of sql in order, and null is allowed when sql has none.
			cursor = this.database.rawQuery(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Failures are printed, not thrown, so a caller cannot tell the statement did not run.
	 */
	public final void execSQL(String sql) {
		try {
			// Meant for statements that return nothing. Any values must be written into sql
			// itself, since there is no argument array.
			this.database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other calls, errors propagate to the caller.
	 */
	public final int update(String table, ContentValues value, String where,
			String[] args) {
		// Returns the number of rows changed. A where with ? placeholders takes its values from
		// args, and a null where changes every row.
		return this.database.update(table, value, where, args);
	}

	/**
	 * Returns -1 when table is empty or the insert fails; otherwise returns the new row id. The ""
	 * null-column hack is used only when value has no entries.
	 */
	public final long insert(String table, ContentValues value) {
		// Starts at -1, the same value SQLiteDatabase.insert returns on failure, so callers see
		// both cases the same way.
		long rowId = -1;
		// A null table throws here instead of returning -1.
		if (table.length() > 0) {
			rowId = this.database.insert(table, "", value);
		}

		return rowId;
	}

	/**
	 * Returns 0 on failure and prints the stack trace. It gives the same result as deleteSilently,
	 * which prints nothing.
	 */
	public final int deleteLogged(String table, String where, String[] args) {
		int delNum = 0;
		try {
			// A null where deletes every row of the table.
			delNum = this.database.delete(table, where, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return delNum;
	}

	/**
	 * Returns 0 on failure without logging, so 0 may mean "nothing matched" or "error".
	 */
	public final int deleteSilently(String table, String where, String[] args) {
		int delNum = 0;
		try {
			delNum = this.database.delete(table, where, args);
		} catch (Exception e) {
		}

		return delNum;
	}
	
	/**
	 * Opens moimsg.db with the default cursor factory. SQLiteOpenHelper chooses between onCreate
	 * and onUpgrade by comparing the file's stored version with 31.
	 */
	private static final class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// Raising 31 makes existing installs run onUpgrade with their stored version.
			super(context, "moimsg.db", null, 31);
		}

		/**
		 * Runs only when moimsg.db has no version stored yet, and is also called directly by
		 * onUpgrade after it drops the old tables.
		 */
		@Override
		public final void onCreate(SQLiteDatabase db) {
			// All CREATE statements share one try block. The first failure skips the rest, and the
			// database is still marked as created.
			try {
				// MsgT is created without IF NOT EXISTS, so this statement throws if the table is
				// already there. On the rebuild path the table has just been dropped, so it
				// succeeds.
				db.execSQL("CREATE TABLE MsgT (_id INTEGER PRIMARY KEY,tp TEXT,content TEXT,tm TEXT,stat TEXT,suid TEXT,msgid TEXT,grp TEXT,urlcontent TEXT,read INTEGER,gft TEXT,send TEXT,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,primsgid LONG,primsgtime LONG,ext_str TEXT);");
				// The reserved res_int and res columns exist from the start here, so a fresh
				// install already has what the version 28 step adds.
				db.execSQL("CREATE TABLE IF NOT EXISTS FrdT (_id INTEGER PRIMARY KEY,uid LONG,nick TEXT,head TEXT,gen INTEGER,labl TEXT,lvl INTEGER,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,ext_str TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS sysmsg (_id INTEGER PRIMARY KEY,uid LONG,touid LONG,ntype INTEGER,ncon TEXT,name TEXT,ndate LONG,headface TEXT,exhuid LONG,isread INTEGER,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,exnick TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS sysgrp (_id INTEGER PRIMARY KEY,uid LONG,touid LONG,ntype INTEGER,ncon TEXT,ndate LONG,headface TEXT,exhuid LONG,nnum INTEGER,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,exnick TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS chat_msg (_id INTEGER PRIMARY KEY,msgid LONG,uid LONG,gid LONG,qid LONG,date LONG,con TEXT,url TEXT,full INTEGER,scope INTEGER,type INTEGER,status INTEGER,flag INTEGER,site INTEGER,gifts TEXT,gameid INTEGER,localid LONG,isread INTEGER,muid LONG,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,describe TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS chat_user (_id INTEGER PRIMARY KEY,uid LONG,nick TEXT,head TEXT,prove INTEGER,gen INTEGER,labl TEXT,qid LONG,sign TEXT,role INTEGER,qinmi INTEGER,sha1 TEXT,vp INTEGER,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,ext_str TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS chatgrp (_id INTEGER PRIMARY KEY,muid LONG,suid LONG,lmsg LONG,grp TEXT,num INTEGER,top INTEGER,ltm LONG,qid LONG,type INTEGER,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,ext_str TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS qun (_id INTEGER PRIMARY KEY,muid LONG,qname LONG,qid LONG,no TEXT,mnum INTEGER,top INTEGER,level INTEGER,icon TEXT,qzuid LONG,ver INTEGER,pset INTEGER,pid LONG,kid LONG,lasgid LONG,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,wel TEXT);");
				// Like MsgT, qunnotif has no IF NOT EXISTS. If it already exists this statement
				// throws, and conchchat is then not created.
				db.execSQL("CREATE TABLE qunnotif (_id INTEGER PRIMARY KEY,muid LONG,uid LONG,nick TEXT,head TEXT,msgid LONG,isdo INTEGER,con TEXT,date LONG,qid LONG,type INTEGER,qname TEXT,icon TEXT,qinmi LONG,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT,status INTEGER);");
				db.execSQL("CREATE TABLE IF NOT EXISTS conchchat (_id INTEGER PRIMARY KEY,muid LONG,uid LONG,touid LONG,msgid LONG,grp TEXT,content TEXT,_url TEXT,_type INTEGER,_date LONG,_time LONG,_all INTEGER,_from INTEGER,_send_s INTEGER,_flag INTEGER,res_int1 INTEGER,res_int2 INTEGER,res_int3 INTEGER,res4 TEXT,res5 TEXT,res6 TEXT,res7 TEXT,res8 TEXT);");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Called with the stored version as oldVersion and 31 as newVersion. newVersion is never
		 * read.
		 */
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Versions below 26 are rebuilt from scratch: listed tables are dropped, so their rows
			// are lost, then onCreate runs.
			if (oldVersion < 26) {
				// These DROP calls are outside any try, so a failure here throws out of
				// getWritableDatabase, and the MsgDatabase constructor then leaves database null.
				db.execSQL("DROP TABLE IF EXISTS sys_notif");
				db.execSQL("DROP TABLE IF EXISTS sys_notifgrp_table");
				// sys_notif and sys_notifgrp_table are dropped, but onCreate makes neither, so
				// they no longer exist after the rebuild.
				db.execSQL("DROP TABLE IF EXISTS sysmsg");
				db.execSQL("DROP TABLE IF EXISTS sysgrp");
				db.execSQL("DROP TABLE IF EXISTS MsgT");
				db.execSQL("DROP TABLE IF EXISTS FrdT");
				db.execSQL("DROP TABLE IF EXISTS chat_msg");
				db.execSQL("DROP TABLE IF EXISTS chat_user");
				db.execSQL("DROP TABLE IF EXISTS qun");
				db.execSQL("DROP TABLE IF EXISTS chatgrp");
				db.execSQL("DROP TABLE IF EXISTS qunnotif");
				// onCreate creates the tables in their current form, including MsgT's primsg
				// columns, so the ALTER steps below must not run on this path. The 26 to 30 range
				// check keeps them out.
				this.onCreate(db);
			}
			
			// Column additions run in one transaction, so a failing ALTER rolls back every ALTER
			// from the same upgrade.
			try {
				db.beginTransaction();
				Logger.info("db", "beginTransaction");
				// Only versions 26 to 30 are altered here. Others only open and close an empty
				// transaction, which is marked successful.
				if (oldVersion >= 26 && oldVersion <= 30) {
					Logger.info("db", "oldVersion:" + oldVersion);
					// cases fall through so every later upgrade step is applied too
					switch (oldVersion) {
					// The starting case is the old version. For example, old version 27 adds pset,
					// the reserved columns and the primsg columns. Version 29 adds only the
					// primsg columns.
					case 26:
						db.execSQL("alter table chat_user add prove integer");
					case 27:
						db.execSQL("alter table qun add pset integer");
					case 28:
						// Eight reserved columns are added to each of nine tables, in the same
						// order as in onCreate. conchchat is left alone.
						db.execSQL("alter table MsgT add res_int1 integer");
						db.execSQL("alter table MsgT add res_int2 integer");
						db.execSQL("alter table MsgT add res_int3 integer");
						db.execSQL("alter table MsgT add res4 TEXT");
						db.execSQL("alter table MsgT add res5 TEXT");
						db.execSQL("alter table MsgT add res6 TEXT");
						db.execSQL("alter table MsgT add res7 TEXT");
						db.execSQL("alter table MsgT add res8 TEXT");

						db.execSQL("alter table FrdT add res_int1 integer");
						db.execSQL("alter table FrdT add res_int2 integer");
						db.execSQL("alter table FrdT add res_int3 integer");
						db.execSQL("alter table FrdT add res4 TEXT");
						db.execSQL("alter table FrdT add res5 TEXT");
						db.execSQL("alter table FrdT add res6 TEXT");
						db.execSQL("alter table FrdT add res7 TEXT");
						db.execSQL("alter table FrdT add res8 TEXT");

						db.execSQL("alter table sysmsg add res_int1 integer");
						db.execSQL("alter table sysmsg add res_int2 integer");
						db.execSQL("alter table sysmsg add res_int3 integer");
						db.execSQL("alter table sysmsg add res4 TEXT");
						db.execSQL("alter table sysmsg add res5 TEXT");
						db.execSQL("alter table sysmsg add res6 TEXT");
						db.execSQL("alter table sysmsg add res7 TEXT");
						db.execSQL("alter table sysmsg add res8 TEXT");

						db.execSQL("alter table sysgrp add res_int1 integer");
						db.execSQL("alter table sysgrp add res_int2 integer");
						db.execSQL("alter table sysgrp add res_int3 integer");
						db.execSQL("alter table sysgrp add res4 TEXT");
						db.execSQL("alter table sysgrp add res5 TEXT");
						db.execSQL("alter table sysgrp add res6 TEXT");
						db.execSQL("alter table sysgrp add res7 TEXT");
						db.execSQL("alter table sysgrp add res8 TEXT");

						db.execSQL("alter table chat_msg add res_int1 integer");
						db.execSQL("alter table chat_msg add res_int2 integer");
						db.execSQL("alter table chat_msg add res_int3 integer");
						db.execSQL("alter table chat_msg add res4 TEXT");
						db.execSQL("alter table chat_msg add res5 TEXT");
						db.execSQL("alter table chat_msg add res6 TEXT");
						db.execSQL("alter table chat_msg add res7 TEXT");
						db.execSQL("alter table chat_msg add res8 TEXT");

						db.execSQL("alter table chat_user add res_int1 integer");
						db.execSQL("alter table chat_user add res_int2 integer");
						db.execSQL("alter table chat_user add res_int3 integer");
						db.execSQL("alter table chat_user add res4 TEXT");
						db.execSQL("alter table chat_user add res5 TEXT");
						db.execSQL("alter table chat_user add res6 TEXT");
						db.execSQL("alter table chat_user add res7 TEXT");
						db.execSQL("alter table chat_user add res8 TEXT");

						db.execSQL("alter table chatgrp add res_int1 integer");
						db.execSQL("alter table chatgrp add res_int2 integer");
						db.execSQL("alter table chatgrp add res_int3 integer");
						db.execSQL("alter table chatgrp add res4 TEXT");
						db.execSQL("alter table chatgrp add res5 TEXT");
						db.execSQL("alter table chatgrp add res6 TEXT");
						db.execSQL("alter table chatgrp add res7 TEXT");
						db.execSQL("alter table chatgrp add res8 TEXT");

						db.execSQL("alter table qun add res_int1 integer");
						db.execSQL("alter table qun add res_int2 integer");
						db.execSQL("alter table qun add res_int3 integer");
						db.execSQL("alter table qun add res4 TEXT");
						db.execSQL("alter table qun add res5 TEXT");
						db.execSQL("alter table qun add res6 TEXT");
						db.execSQL("alter table qun add res7 TEXT");
						db.execSQL("alter table qun add res8 TEXT");

						db.execSQL("alter table qunnotif add res_int1 integer");
						db.execSQL("alter table qunnotif add res_int2 integer");
						db.execSQL("alter table qunnotif add res_int3 integer");
						db.execSQL("alter table qunnotif add res4 TEXT");
						db.execSQL("alter table qunnotif add res5 TEXT");
						db.execSQL("alter table qunnotif add res6 TEXT");
						db.execSQL("alter table qunnotif add res7 TEXT");
						db.execSQL("alter table qunnotif add res8 TEXT");
					// Adds the primsg columns that msgColumns reads.
					case 29:
					case 30:
						// Columns added with ALTER hold NULL in rows that already existed.
						db.execSQL("alter table MsgT add primsgid long");
						db.execSQL("alter table MsgT add primsgtime long");
					}
				}
				Logger.info("db", "setTransactionSuccessful");
				// Reached only if every ALTER succeeded. Otherwise endTransaction rolls back
				// and the exception is just printed.
				db.setTransactionSuccessful();
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				db.endTransaction();
				Logger.info("db", "endTransaction");
			}
			
		}
	}
}

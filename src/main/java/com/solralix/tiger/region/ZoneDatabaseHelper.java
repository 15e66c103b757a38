/*
 * Reads province and city rows from the bundled SQLite database libzone.db, which
 * SQLiteAssetHelper opens at version 2. queryProvinces() and queryCities() return open cursors
 * that the caller must close; getCityName() opens, reads and closes its own cursor.
 */
package com.solralix.tiger.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public final class ZoneDatabaseHelper extends SQLiteAssetHelper {

	public ZoneDatabaseHelper(Context context) {
		super(context, "libzone.db", null, 2);
	}

	/** 查询所有省份信息 **/
	public final Cursor queryProvinces() {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String Columns[] = new String[] { "proname", "proid", "proremark" };
		qb.setTables("province");
		// Rows come back in ascending proid order, with no filter.
		Cursor c = qb.query(db, Columns, null, null, null, null, "proid ASC");
		return c;
	}
	
	/** 根据编号获取城市名称 **/
	public final String getCityName(int solenum) {
		// This default is returned when no cityinfo row has the given solenum, or when reading the
		// row throws.
		String cityName = "全国";
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String Columns[] = new String[] { "cname", "pid", "solenum", "cid" };
		qb.setTables("cityinfo");
		
		// 查询城市信息
		Cursor mClos= qb.query(db, Columns, "solenum=?", new String[] { String.valueOf(solenum) }, null, null, "cid ASC");
		try {
			// Only the first row is read, so when several rows match, the one with the lowest cid
			// wins because of the cid ASC order.
			if (mClos != null && mClos.moveToFirst()) {
				cityName = mClos.getString(mClos.getColumnIndex("cname"));																			
			}
		} catch (Exception e) {
		} finally {
			mClos.close();
		}
        return cityName;
	}

	/** 查询所有城市信息 **/
	public final Cursor queryCities() {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String Columns[] = new String[] { "cname", "pid", "solenum", "cid" };
		qb.setTables("cityinfo");
		Cursor c = qb.query(db, Columns, null, null, null, null, "cid ASC");
		return c;
	}

}

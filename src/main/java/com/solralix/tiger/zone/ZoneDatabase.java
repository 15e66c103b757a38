/*
 * Gives read access to a city and province database that SQLiteAssetHelper installs from the app's
 * packaged assets under the name libzone.db. Two methods return cursors over the whole province
 * and city tables, each sorted by its own key, and currentCity looks up one city name by code. The
 * public column constants let callers read columns from these cursors by name. Cursors returned by
 * the two getters stay open and belong to the caller, who must close them.
 */
package com.solralix.tiger.zone;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class ZoneDatabase extends SQLiteAssetHelper{
	
	private static final String DATABASE_NAME = "libzone.db";
	/**
	 * Raising this number makes SQLiteAssetHelper treat an already installed copy as outdated.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String PROVINCE_TABLE = "province";
	private static final String CITY_TABLE = "cityinfo";

	public static final String ProName = "proname";
	/**
	 * ProSort names the proid column, which is the province sort key, while ProID names pid, which
	 * is selected from the city table.
	 */
	public static final String ProSort = "proid";
	public static final String ProID = "pid";
	public static final String ProRemark ="proremark";

	public static final String CityName = "cname";
	public static final String CityID = "solenum";
	public static final String CID ="cid";

	public ZoneDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public Cursor getProvinceCursor(){
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = {ProName,ProSort,ProRemark};
		qb.setTables(PROVINCE_TABLE);
		// Provinces come back ordered by proid ascending, with only name, sort key and remark
		// selected.
		Cursor c = qb.query(db,sqlSelect,null,null,null,null,ProSort +" ASC");

		return c;
	}

	public Cursor getCityCursor(){
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = {CityName,ProID,CityID,CID};
		qb.setTables(CITY_TABLE);
		Cursor c = qb.query(db,sqlSelect,null,null,null,null,CID +" ASC");
		return c;
	}
	
	/**
	 * Returns the name of the first city whose solenum equals citycode, ordered by cid. If no row
	 * matches or reading fails, it returns the default 全国. For example, a code with no row gives
	 * 全国.
	 */
	public String currentCity(int citycode){
		String content ="全国";
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String[] sqlSelect = {CityName,ProID,CityID,CID};
		qb.setTables(CITY_TABLE);
		String sqlSeceltion = CityID +"=?";
		String[] selectionArgs = new String[]{String.valueOf(citycode)};
		Cursor c = qb.query(db,sqlSelect,sqlSeceltion,selectionArgs,null,null,CID +" ASC");
		try {
			if(null != c){
				if(c.moveToFirst()){
					content = c.getString(c.getColumnIndex(CityName));
				}
			}
			
		} catch (Exception e) {
			
		}finally{
			// The cursor is always closed here, because this method does not hand it to anyone.
			c.close();
		}
		return content;
	}
}

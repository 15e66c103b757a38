/*
 * Column-name arrays that callers pass as projections when reading the UpT, thT and draft_table
 * tables created in DatabaseManager.
 */
package com.solralix.tiger.database;

import android.provider.BaseColumns;

public final class TableColumns implements BaseColumns {

	public static String failQid = "failqid";

	/**
	 * Omits _id, unlike the other two arrays.
	 */
	public static final String[] uploadColumns = new String[] { "_uri", "ftyp",
			"nfid", "nfolder", "upid",

			"ecnt", "retry", "upst", "serip", "port", "prog",

			"thlid", "lock", "fsiz", "dura", "fn" };

	public static final String[] threadColumns = new String[] { "_id", "thty",
			"thttl", "thst", "lat", "lgt", "uid", "utk", "other_id", "ext_str" };

	public static final String[] draftColumns = new String[] { "_id", "uid",
			"content", "time", "failed_info", "faild_code", "type",
			"source_type", "status", "res_int1" };

}

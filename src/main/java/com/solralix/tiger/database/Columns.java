/*
 * Holds the column-name lists for several stored tables as static string arrays that all callers
 * share, so editing an element changes it for every user.
 */
package com.solralix.tiger.database;

public final class Columns {
	
	/**
	 * 18 names, from "_id" at index 0 to "send" at index 17, so any read by position depends on
	 * this order.
	 */
	public static final String[] msgColumns = new String[] { "_id",
			"suid", "grp",
			"content", "urlcontent",
			"msgid", "tp",
			"tm", "stat",
			"gft", "res_int1",
			"res_int2", "res_int3",
			"res4", "res5",
			"primsgid", "primsgtime",
			"send" };

	public static final String[] frdColumns = new String[] {
			"uid", "nick",
			"head", "gen",
			"labl", "lvl",
			"res_int1" };
	/**
	 * Like frdColumns, this list has no "_id" entry.
	 */
	public static final String[] talkColumns = new String[] {
			"top", "uid",
			"toid", "lmsg",
			"num", "grp",
			"ltm", "talkto" };

	public static final String[] chatGrpColumns = new String[] {
			"_id", "muid", "suid",
			"lmsg", "grp",
			"num", "top",
			"ltm", "type",
			"qid", "res4",
			"res_int2", "ext_str" };

	public static final String[] conchColumns = new String[] {
			"_id", "muid",
			"uid", "touid",
			"msgid", "grp",
			"content", "_url",
			"_type", "_date",
			"_time", "_all",
			"_from", "_send_s",
			"_flag", "res_int1",
			"res_int2", "res_int3",
			"res4", "res5",
			"res6", "res7",
			"res8" };
	
	/**
	 * Not final, unlike the other arrays, so the field itself can be reassigned; it holds 24
	 * names, ending with "describe".
	 */
	public static String[] chatMsgColumns = new String[] {
			"_id", "msgid",
			"uid", "gid",
			"qid", "date",
			"con", "url",
			"full",	"scope",
			"type", "status",
			"flag", "site",
			"gifts",
			"gameid",
			"localid",
			"isread",
			"muid", "res_int1",
			"res_int2",
			"res4", "res5","describe" };

	public static final String[] chatUserColumns = new String[] {
			"_id", "uid",
			"nick", "prove",
			"head", "gen",
			"labl", "qid",
			"sign", "role",
			"qinmi", "sha1",
			"vp", "ext_str" };

}

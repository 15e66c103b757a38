/*
 * Defines column-name strings and ordered projection arrays for message, conversation-group,
 * friend, chat and chat-member rows. MsgDBConfig does not implement BaseColumns, so every
 * projection that needs the row id spells it BaseColumns._ID. Many keys reuse one string: KEY_UID,
 * KEY_MSGGRP_UID, KEY_USER_UID and KEY_CHAT_UID are all "uid". KEY_MSG_CONTENT and KEY_CONTENT are
 * both "content", KEY_MSG_ID and KEY_CHAT_MSGID are both "msgid", KEY_MSGGRP_TOPPER and KEY_CR_TOP
 * are both "top", and KEY_N_ISREAD and KEY_CHAT_ISREAD are both "isread". CHATMSGGRP_PROJECTION
 * and CHATUSER_PROJECTION borrow KEY_EXT_STR from DBConfig as an inlined constant.
 */
package com.solralix.tiger.db;

import android.provider.BaseColumns;

public class MsgDBConfig {
	
	/**
	 * Of the projections here, only CONCHCHAT_PROJECTION uses these underscore-prefixed keys;
	 * KEY_MSGGRP_UID is the exception, and it is the plain "uid".
	 */
	public static final String KEY_ALL = "_all";
	public static final String KEY_DATE = "_date";
	public static final String KEY_MSGGRP_UID = "uid";
	public static final String KEY_FLAG = "_flag";
	public static final String KEY_SENDS = "_send_s";
	public static final String KEY_TIME = "_time";
	public static final String KEY_TYPE = "_type";
	public static final String KEY_UID = "uid";
	public static final String KEY_URL = "_url";
	public static final String KEY_FROM = "_from";
	
	/**
	 * These are generic reserve columns. MSG_PROJECTION reads res_int1 through res5,
	 * CHETMSG_PROJECTION reads res_int1, res_int2, res4 and res5, and only CONCHCHAT_PROJECTION
	 * reaches res6 to res8. FRIEND_PROJECTION and DBConfig.DRAFT_PROJECTION also read res_int1.
	 */
	public static final String KEY_RESERVE_INT1 = "res_int1";
	public static final String KEY_RESERVE_INT2 = "res_int2";
	public static final String KEY_RESERVE_INT3 = "res_int3";
	public static final String KEY_RESERVE4 = "res4";
	public static final String KEY_RESERVE5 = "res5";
	public static final String KEY_RESERVE6 = "res6";
	public static final String KEY_RESERVE7 = "res7";
	public static final String KEY_RESERVE8 = "res8";
	
	public static final String KEY_MSGGRP_TOUID = "toid";
	public static final String KEY_MSGGRP_LASTMSGLOCALID = "lmsg";
	public static final String KEY_MSGGRP_LASTTIME = "ltm";
	public static final String KEY_MSGGRP_NEWNUM = "num";
	public static final String KEY_MSGGRP_HASINFO = "talkto";
	public static final String KEY_MSGGRP_TOPPER = "top";

	/**
	 * KEY_MSG_GROUP is written as MsgDBConfig.KEY_MSG_GROUP because it is declared further down. A
	 * bare simple name in this initializer would be an illegal forward reference, while the
	 * qualified constant is inlined as "grp". The array has eight columns with no _ID, and
	 * KEY_MSGGRP_TOPPER is at index 0.
	 */
	public static final String[] MSGGRP_PROJECTION = {KEY_MSGGRP_TOPPER, KEY_MSGGRP_UID, KEY_MSGGRP_TOUID, KEY_MSGGRP_LASTMSGLOCALID, KEY_MSGGRP_NEWNUM, MsgDBConfig.KEY_MSG_GROUP, KEY_MSGGRP_LASTTIME, KEY_MSGGRP_HASINFO};

	public static final String KEY_MSG_ID = "msgid";
	public static final String KEY_MSG_CONTENT = "content";
	public static final String KEY_MSG_URLCONTENT = "urlcontent";
	public static final String KEY_MSG_TYPE = "tp";
	public static final String KEY_MSG_TIME = "tm";
	public static final String KEY_MSG_STATUS = "stat";
	public static final String KEY_MSG_SENDER = "suid";
	public static final String KEY_MSG_GROUP = "grp";
	public static final String KEY_MSG_NOTREAD = "read";
	public static final String KEY_MSG_GIFTWITH = "gft";
	public static final String KEY_MSG_SENDSTATUS = "send";
		
	public static final String KEY_CONTENT = "content";
	public static final String PRI_MSG_BACKUP_ID = "primsgid";
	public static final String PRI_MSG_BACKUP_TIME = "primsgtime";
	
	/**
	 * Eighteen columns, with _ID at index 0 and KEY_MSG_SENDSTATUS last at index 17. It carries
	 * both the "stat" and the "send" status columns, but KEY_MSG_NOTREAD is not included.
	 */
	public static final String[] MSG_PROJECTION = {BaseColumns._ID, KEY_MSG_SENDER, KEY_MSG_GROUP, KEY_MSG_CONTENT, KEY_MSG_URLCONTENT, KEY_MSG_ID, KEY_MSG_TYPE, KEY_MSG_TIME, KEY_MSG_STATUS, KEY_MSG_GIFTWITH, KEY_RESERVE_INT1, KEY_RESERVE_INT2, KEY_RESERVE_INT3,
		KEY_RESERVE4, KEY_RESERVE5, PRI_MSG_BACKUP_ID, PRI_MSG_BACKUP_TIME, KEY_MSG_SENDSTATUS};
	public static final String KEY_USER_NICK = "nick";
	public static final String KEY_USER_LEVEL = "lvl";
	public static final String KEY_USER_PROVE = "prove";
	public static final String KEY_USER_HEAD = "head";
	public static final String KEY_USER_VIPTYPE = "vp";	
	public static final String KEY_USER_LABEL = "labl";
	public static final String KEY_USER_GENDER = "gen";
	public static final String KEY_USER_UID = "uid";
	public static final String KEY_USER_SHA1 = "sha1";
	
	/**
	 * Seven columns with no _ID, keyed by "uid" at index 0. KEY_USER_PROVE, KEY_USER_VIPTYPE and
	 * KEY_USER_SHA1 are left out here but included in CHATUSER_PROJECTION.
	 */
	public static final String[] FRIEND_PROJECTION = {KEY_USER_UID, KEY_USER_NICK, KEY_USER_HEAD, KEY_USER_GENDER, KEY_USER_LABEL,KEY_USER_LEVEL, KEY_RESERVE_INT1};

	public static final String KEY_MYSELF_UID = "muid";
	public static final String KEY_N_HEADFACE = "headface";
	public static final String KEY_N_EXHUID = "exhuid";
	public static final String KEY_N_ExNICK = "exnick";
	public static final String KEY_N_DATE = "ndate";
	public static final String KEY_N_NUM = "nnum";
	public static final String KEY_N_ISREAD = "isread";
	public static final String KEY_N_NAME = "name";
	public static final String KEY_N_CON = "ncon";
	public static final String KEY_N_TYPE = "ntype";
	
	public static final String KEY_TOUID = "touid";
	
	public static final String KEY_CR_WELCOME = "wel";
	/**
	 * Thirteen columns. KEY_CHAT_TYPE and KEY_CHAT_QID are qualified with the class name because
	 * they are declared below; a bare name here would not compile as a forward reference.
	 * KEY_CHAT_TYPE resolves to "type", the same string as DBConfig.TYPE.
	 */
	public static final String[] CHATMSGGRP_PROJECTION = {BaseColumns._ID, KEY_MYSELF_UID, KEY_MSG_SENDER, KEY_MSGGRP_LASTMSGLOCALID, KEY_MSG_GROUP, KEY_MSGGRP_NEWNUM, KEY_MSGGRP_TOPPER, 
		KEY_MSGGRP_LASTTIME, MsgDBConfig.KEY_CHAT_TYPE, MsgDBConfig.KEY_CHAT_QID, KEY_RESERVE4, KEY_RESERVE_INT2, DBConfig.KEY_EXT_STR};
	
	public static final String KEY_CHAT_MSGID = "msgid";
	public static final String KEY_CHAT_UID = "uid";
	public static final String KEY_CHAT_GID = "gid";
	public static final String KEY_CHAT_QID = "qid";
	public static final String KEY_CHAT_DATE = "date";
	public static final String KEY_CHAT_CON = "con";
	public static final String KEY_CHAT_URL = "url";
	public static final String KEY_CHAT_FULL = "full";
	public static final String KEY_CHAT_SP = "scope";
	public static final String KEY_CHAT_TYPE = "type";
	public static final String KEY_CHAT_STATUS = "status";
	public static final String KEY_CHAT_FLAG = "flag";
	public static final String KEY_CHAT_SITE = "site";
	public static final String KEY_CHAT_GIFTS = "gifts";
	public static final String KEY_CHAT_GAMEID = "gameid";
	public static final String KEY_CHAT_LOCALID = "localid";
	public static final String KEY_CHAT_ISREAD = "isread";
	public static final String KEY_CHAT_ISDO = "isdo";
	public static final String KEY_CHAT_DESCRIBE = "describe";
	public static final String KEY_CHAT_PSET = "pset";
	
	/**
	 * Twenty-four columns, from _ID at index 0 to KEY_CHAT_DESCRIBE at index 23. KEY_CHAT_ISDO and
	 * KEY_CHAT_PSET are declared above but not selected here.
	 */
	public static String[] CHETMSG_PROJECTION = {BaseColumns._ID, KEY_CHAT_MSGID, KEY_CHAT_UID, KEY_CHAT_GID, KEY_CHAT_QID, KEY_CHAT_DATE, KEY_CHAT_CON, KEY_CHAT_URL, KEY_CHAT_FULL, KEY_CHAT_SP, KEY_CHAT_TYPE, 
		KEY_CHAT_STATUS,KEY_CHAT_FLAG,  KEY_CHAT_SITE, KEY_CHAT_GIFTS, KEY_CHAT_GAMEID, KEY_CHAT_LOCALID, KEY_CHAT_ISREAD, KEY_MYSELF_UID, KEY_RESERVE_INT1,KEY_RESERVE_INT2,KEY_RESERVE4,KEY_RESERVE5,KEY_CHAT_DESCRIBE};

	/**
	 * Twenty-three columns. KEY_MYSELF_UID ("muid") and KEY_UID ("uid") are distinct columns, as
	 * are KEY_DATE ("_date") and KEY_TIME ("_time").
	 */
	public static final String[] CONCHCHAT_PROJECTION = {BaseColumns._ID, KEY_MYSELF_UID, KEY_UID, KEY_TOUID, KEY_MSG_ID, KEY_MSG_GROUP, KEY_CONTENT, 
		KEY_URL, KEY_TYPE, KEY_DATE, KEY_TIME, KEY_ALL, KEY_FROM, KEY_SENDS, KEY_FLAG, 
		KEY_RESERVE_INT1, KEY_RESERVE_INT2, KEY_RESERVE_INT3, KEY_RESERVE4, KEY_RESERVE5, KEY_RESERVE6, KEY_RESERVE7, KEY_RESERVE8};

	/**
	 * None of the KEY_CR_ keys appears in a projection here. KEY_CR_TOP shares "top" with
	 * KEY_MSGGRP_TOPPER, so a table holding both would see one column.
	 */
	public static final String KEY_CR_KID = "kid";
	public static final String KEY_CR_PID = "pid";
	public static final String KEY_CR_NAME = "qname";
	public static final String KEY_CR_ICON = "icon";
	public static final String KEY_CR_QUNZ_UID = "qzuid";
	public static final String KEY_CR_TOP = "top";
	public static final String KEY_CR_LEVEL = "level";
	public static final String KEY_CR_MNUM = "mnum";
	public static final String KEY_CR_NOTICE = "no";
	public static final String KEY_CR_LASGID = "lasgid";
	public static final String KEY_CR_VERSION = "ver";
	
	public static final String KEY_CRP_ROLE = "role";
	public static final String KEY_CRP_QINMI = "qinmi";
	public static final String KEY_CRP_SIGN = "sign";
	
	/**
	 * Fourteen columns that combine the user keys with KEY_CHAT_QID and the KEY_CRP_ keys.
	 * KEY_CRP_QINMI is "qinmi", the same string as DBConfig.GIFT_QINMI.
	 */
	public static final String[] CHATUSER_PROJECTION = {BaseColumns._ID, KEY_USER_UID, KEY_USER_NICK, KEY_USER_PROVE, KEY_USER_HEAD, KEY_USER_GENDER, 
		KEY_USER_LABEL, KEY_CHAT_QID, KEY_CRP_SIGN, KEY_CRP_ROLE, KEY_CRP_QINMI, KEY_USER_SHA1, KEY_USER_VIPTYPE, DBConfig.KEY_EXT_STR};
}

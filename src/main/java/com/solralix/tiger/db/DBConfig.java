/*
 * Defines the string keys used as database column names, plus three projection arrays that pick
 * fixed, ordered column sets from them. DBConfig implements BaseColumns, which supplies _ID, so
 * THREAD_PROJECTION and DRAFT_PROJECTION can use it unqualified. Several constants share one
 * string: TYPE and GIFT_TYPE are "type", STATUS and GIFT_STATUS are "status", GIFT_NAME and
 * PLUGIN_NAME are "name", GIFT_VERSION and PLUGIN_VERSION are "version". Wherever two of them meet
 * in one table, they name the same column. DRAFT_PROJECTION borrows a reserve column from
 * MsgDBConfig; that value is a compile-time constant, so it is inlined and does not make
 * MsgDBConfig initialize.
 */
package com.solralix.tiger.db;

import android.provider.BaseColumns;

public class DBConfig implements BaseColumns{
	public static final String KEY_URI = "_uri";
	public static final String KEY_FILETYPE = "ftyp";
	public static final String KEY_FILESIZE = "fsiz";
	public static final String KEY_FILENAME = "fn";//文件名需要下载上传
	public static final String KEY_FILEMD5 = "fmd5";
	public static final String KEY_NETFID = "nfid";//任务的网络Id
	public static final String KEY_NETFOLDERID = "nfolder";
	public static final String KEY_INFOID = "info";
	public static final String KEY_SOURCE = "pysc";
	public static final String KEY_IP = "serip";
	public static final String KEY_PORT = "port";
	public static final String KEY_PROGRESS = "prog";
	public static final String KEY_TOKEN = "utk";
	public static final String KEY_UID = "uid";
	public static final String KEY_LOCKFLAG = "lock";
	public static final String KEY_RETRY = "retry";
	public static final String KEY_ERRCNT = "ecnt";
	public static final String KEY_AMOUNT = "amnt";
	public static final String KEY_UPLOAD_STATE = "upst";
	public static final String KEY_PAYTYPE = "pyty";
	public static final String KEY_PAYSTATE = "pyst";//当前积分扣取状态
	public static final String KEY_PAYFROM = "pyfn";
	public static final String KEY_PAYVIPMONTH = "pvmt";
	public static final String KEY_PAYVIP = "pvip";
	public static final String KEY_ORDERNUM = "ordn";
	public static final String KEY_UPID = "upid";
	/**
	 * KEY_ZIPAI_SUCCESS and KEY_ZIPAI_REMAIN appear in none of the three projections below, and
	 * neither do the other KEY_ZIPAI_ keys.
	 */
	public static final String KEY_ZIPAI_SUCCESS = "issuccess";
	public static final String KEY_ZIPAI_REMAIN = "remainder";
	public static final String KEY_ZIPAI_MYUID = "myuid";
	public static final String KEY_ZIPAI_HUID = "huid";
	public static String  KEY_ZIPAI_FAILQID = "failqid";
	public static final String KEY_EXT_STR = "ext_str";//附加信息
	public static final String KEY_LATITUDE = "lat";
	public static final String KEY_LONGITUDE = "lgt";
	public static final String KEY_DURATION = "dura";//文件的时长
	//Thread info
	public static final String KEY_THREAD_LOCALID = "thlid";
	public static final String KEY_THREAD_AID = "thttl";
	public static final String KEY_THREAD_TYPE = "thty";
	public static final String KEY_THREAD_STATE = "thst";
	public static final String FOREIGN_KEY = "other_id";
	public static final String CONTENT = "content";
	public static final String TIME  = "time";
	public static final String SOURCE_TYPE = "source_type";
	public static final String FAILED_INFO = "failed_info";
	public static final String FAILD_CODE = "faild_code";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	public static final String GIFT_ID = "gfid";
	public static final String GIFT_NUM1 = "num1";
	public static final String GIFT_NUM2 = "num2";
	public static final String GIFT_VERSION = "version";
	public static final String GIFT_SCHEME = "scheme";
	public static final String GIFT_QINMI = "qinmi";
	public static final String GIFT_PRICE = "price";
	public static final String GIFT_TYPE = "type";
	public static final String GIFT_DESCRIBE = "describe";
	public static final String GIFT_GLAMOUR = "glamour";
	public static final String GIFT_PIC = "pic";
	public static final String GIFT_STATUS = "status";
	public static final String GIFT_RANK = "rank";
	public static final String GIFT_NAME = "name";
	
	//存储插件信息的字段
	public static final String PLUGIN_ID = "appid";
	public static final String PLUGIN_NAME = "name";
	public static final String PLUGIN_OPEN_TYPE = "opentype";
	public static final String PLUGIN_VERSION  = "version";
	public static final String PLUGIN_INTRO = "intro";
	public static final String PLUGIN_IS_CHAT = "ischat";
	public static final String PLUGIN_URL = "url";
	public static final String PLUGIN_CHAT_URL = "chaturl";
	public static final String PLUGIN_PACKAGENAME = "packagename";
	public static final String PLUGIN_ACTION = "action";
	public static final String PLUGIN_USEPLUGIN = "useplugin";
	public static final String PLUGIN_INFOVER = "infover";
	public static final String PLUGIN_ICON640 = "icon640";
	public static final String PLUGIN_ICON480 = "icon480";
	public static final String PLUGIN_T = "t_path";
	
	
	/**
	 * Sixteen columns with no _ID column, so a cursor from it cannot expose row ids. Cursor
	 * indexes follow array order: KEY_URI is index 0 and KEY_FILENAME is index 15, and moving an
	 * entry shifts every index after it.
	 */
	public static final String[] UPLOAD_PROJECTION = {KEY_URI, KEY_FILETYPE, KEY_NETFID, KEY_NETFOLDERID,
		KEY_UPID, KEY_ERRCNT, KEY_RETRY, KEY_UPLOAD_STATE, KEY_IP, KEY_PORT, KEY_PROGRESS,
		KEY_THREAD_LOCALID, KEY_LOCKFLAG, KEY_FILESIZE, KEY_DURATION, KEY_FILENAME };
	
	/**
	 * Ten columns, with the inherited _ID at index 0 and KEY_EXT_STR last at index 9. FOREIGN_KEY
	 * ("other_id") is the only link column included.
	 */
	public static final String[] THREAD_PROJECTION = {_ID, KEY_THREAD_TYPE, KEY_THREAD_AID,
		KEY_THREAD_STATE, KEY_LATITUDE, KEY_LONGITUDE, KEY_UID, KEY_TOKEN, FOREIGN_KEY, KEY_EXT_STR};
	
	/**
	 * Ten columns, with _ID at index 0 and MsgDBConfig.KEY_RESERVE_INT1 ("res_int1") at index 9.
	 * TYPE and STATUS here are the same strings as GIFT_TYPE and GIFT_STATUS.
	 */
	public static final String[] DRAFT_PROJECTION = {_ID, 	KEY_UID, CONTENT,
		TIME, FAILED_INFO, FAILD_CODE, TYPE, SOURCE_TYPE, STATUS, MsgDBConfig.KEY_RESERVE_INT1};
}

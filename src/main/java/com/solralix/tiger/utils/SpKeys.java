/*
 * Holds shared constant names and codes: the strings are keys for user and login data, and the
 * ints are distinct codes such as click targets and source screens.
 */
package com.solralix.tiger.utils;

public class SpKeys {

	public final static String INTENT_FROMACTIVITY = "fromActivity";
	
	
	
	
	public final static String UID = "uid";

	public final static String GENDER = "gender";

	public final static String TOKEN = "token";

	public final static String NICKNAME = "nickName";

	public final static String HASREGIST = "hasregist";

	public final static String HASSINA = "hassina";

	public final static String HASQQ = "hasqq";

	public final static String ISGOD = "isgod";

	public final static String HEAD = "headimage";

	public final static String SINAEXPIRE = "sinaexpire";

	public final static String QQEXPIRE = "qqexpire";

	public final static String GLAMOUR = "glamour";

	public final static String QID = "qid";

	public final static String VCOIN = "vcoin";

	public final static String VIPTYPE = "vipType";

	/**
	 * As compile-time constants, these values are copied into the classes that use them, so
	 * changing one means rebuilding those classes.
	 */
	public final static int CLICK_HEAD_TO_GODPAGE = 2;

	public final static int CLICK_HEAD_TO_USERINFO = 3;

	public final static int FROM_completeActivity = 21;

	public final static int FROM_LOGINACTIVITY = 29;
	
	
	public final static int FROM_PRICHATACTIVITY = 16;
	public final static int FROM_SETTINGACTIVITY = 17;
	


}

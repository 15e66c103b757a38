package com.solralix.tiger.utils;

public class BeibeiAction {
	/**
	 * actions to finish or go back from activities
	 */
	public static final String FINISH_ACTIVITY_ACTION = "com.solralix.tiger.action.finish.activity";
	/**
	 * Receivers must match these strings exactly, so renaming one breaks senders and receivers
	 * that still use the old value.
	 */
	public static final String FINISH_GUIDE_ACTIVITY_ACTION = "com.solralix.tiger.action.finish.guide.activity";
	public static final String BACK_ACTIVITY_ACTION = "com.solralix.tiger.action.back.activity";


	/**
	 * action of updating the message queue
	 */
	public static final String UPDATE_MESSAGE_QUEUE = "com.solralix.tiger.action.message.queue";
	/**
	 * action of receiver offline message
	 */
	public static final String UPDATE_MESSAGE_OFFLINE = "com.solralix.tiger.action.message.offline";
	/**
	 * action of refresh home follow
	 */
	public static final String REFRESH_HOME_FOLLOE_ACTION = "com.solralix.tiger.action.home.follow";
	/**
	 * action of refresh home qun
	 */
	public static final String REFRESH_HOME_QUN_ACTION = "com.solralix.tiger.action.home.qun";

	/**
	 * action of refresh indicator
	 */
	public static final String MAIN_REFRESH_INDICATOR = "com.solralix.tiger.action.main.indicator";

	/**
	 * action of refresh plugin qun grid
	 */
	public static final String REFRESH_PLUGIN_ACTION = "com.solralix.tiger.action.plugin.qungrid";
	/**
	 * action of quit qun
	 */
	public static final String QUIT_QUN_ACTIVITY_ACTION = "com.solralix.tiger.action.quitqun.activity";

	/**
	 * action when login end
	 */
	public static final String LOGINEND = "com.solralix.tiger.receive.loginend";

	/**
	 * action when register finished
	 */
	public static final String REGISTER_FINISH = "com.solralix.tiger.receive.register";

	/**
	 * action when chatting notice data
	 */
	public static final String REFRESH_RECEIVE_PRIMSG = "com.beibei.reciver.refresh_receive_primsg";

	/**
	 * action when noticelist data
	 */
	public static final String REFRESH_PAGE_RECEIVE_PRIMSG = "com.beibei.reciver.refresh_page_receive_primsg";

	/**
	 * action when sendlist data
	 */
	public static final String REFRESH_SEND_PRIMSG = "com.beibei.reciver.refresh_send_primsg";
	/**
	 * action when refresh single chat
	 */
	public static final String REFRESH_SINGLE_PRIMSG = "com.beibei.reciver.single.refresh_primsg";
	
	/**
	 * These three are keys, not broadcast actions.
	 */
	public static final String GROUP_DB_CONTENT="group_db_content";
	
	public static final String GROUP_DB_ID="group_db_id";
	
	
	public static final String GROUP_DB_TYPE="group_db_type";
}

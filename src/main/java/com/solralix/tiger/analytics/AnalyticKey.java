/*
 * Holds fixed analytics event key strings, grouped under the existing headings: social detail
 * actions, paid prompts, share and copy buttons on the host reward page, and mini-game install and
 * download progress.
 */
package com.solralix.tiger.analytics;

/**
 * Holds only static final String constants. These are compile-time constants that callers inline,
 * so a changed value reaches a caller only after that caller is recompiled.
 */
public class AnalyticKey {
	
	/**
	 * 社交
	 */
	//get一次详情 默认进入详情都算一次
	public static final String KEY_DETAIL_INFO = "ginfo";
	//get一次更多
	public static final String KEY_DETAIL_MORE = "gmore";
	//get一次回复
	public static final String KEY_DETAIL_MSG = "gmsg";
	//点击一次点赞
	public static final String KEY_DETAIL_FOLLOW = "gflw";
	//get一次分享
	public static final String KEY_DETAIL_SHARE = "gshare";
	//get一次举报
	public static final String KEY_DETAIL_REPORT = "greport";
	//点击一次回礼
	public static final String KEY_RETURN_GIFT = "regft";
	//匹配成功后点击一次送礼物
	public static final String KEY_GIRL_GIFT = "gmgft";
	//匹配成功后点击一次打赏
	public static final String KEY_GIRL_AWARD = "gmawd";
	
	/**
	 * 营销
	 */
	//提示消耗贝贝币的时候点击确定一次
	public static final String KEY_CHARGE_SHOW="mktchrg";
	//点击进入VIP的界面 按一次返回再点一次非VIP界面
	public static final String KEY_VIP_SHOW="mktvip";
	
	/**
	 * 主播打赏页面
	 */
	//点击一次拷贝微信号
	public static final String KEY_COPY_LINK_CLICK = "cylink";
	//点击一次微博分享
	public static final String KEY_AWARD_SINA_CLICK = "award_sina";
	//点击一次qq分享
	public static final String KEY_AWARD_QQ_CLICK = "award_qq";
	//点击一次微信好友分享
	public static final String KEY_AWARD_WXSCENESESSION_CLICK = "award_wx_session";
	//点击一次微信朋友圈
	public static final String KEY_AWARD_WXSCENETIMELINE_CLICK = "award_wx_timeline";

	
	/**
	 * 小游戏数据汇总
	 */
	//点击一次下载系统游戏
	public static final String KEY_PLUGIN_INSTALL_SYS = "plgnor";
	//点击一次下载游戏
	public static final String KEY_PLUGIN_DOWNLOAD_START = "plgdown";
	//下载游戏结束
	public static final String KEY_PLUGIN_DOWNLOAD_OVER = "plgdownover";
	
	
	
}

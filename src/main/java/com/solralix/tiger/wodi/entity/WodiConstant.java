/*
 * Holds the integer codes for chat types, message types and game stages.
 */
package com.solralix.tiger.wodi.entity;

public class WodiConstant {

	

	public static final int TPY_CHAT_TYPE_1 = 1;// 昵称
	public static final int TPY_CHAT_TYPE_2 = 2;// 身份描述
	public static final int TPY_CHAT_TYPE_3 = 3;// 持久消息

	/**
	 * WodiChat.getPlayer treats a msgType of SPY_CHAT_TYPE_200 or above as a host message, and
	 * only 500, 510, 520 and 530 have votes saved and loaded with the message.
	 */
	public static final int SPY_CHAT_TYPE_100 = 100; // 聊天内容
	public static final int SPY_CHAT_TYPE_110 = 110; // 描述
	public static final int SPY_CHAT_TYPE_200 = 200; // 加入
	public static final int SPY_CHAT_TYPE_300 = 300; // 初始化
	public static final int SPY_CHAT_TYPE_400 = 400;// 具体描述
	public static final int SPY_CHAT_TYPE_410 = 410;// 具体描述
	public static final int SPY_CHAT_TYPE_500 = 500; // 投票
	public static final int SPY_CHAT_TYPE_510 = 510; // 轮数结束
	public static final int SPY_CHAT_TYPE_520 = 520; // pk轮数
	public static final int SPY_CHAT_TYPE_530 = 530; // 重新投票消息
	/**
	 * GAME_STATUS
	 */

	// 游戏初始话
	public static final int GAME_STATUS_INIIAL = 100;// 游戏初始化
	public static final int GAME_STATUS_DESCRIPTION = 201;// 描述阶段
	public static final int GAME_STATUS_VOTE = 202;// 投票阶段
	public static final int GAME_STATUS_VOTE_OVER = 203;// 投票结束
	public static final int GAME_STATUS_PK_DESCRIPTION = 204;// PK描述阶段
	public static final int GAME_STATUS_PK_VOTE = 205;// PK投票阶段
	public static final int GAME_STATUS_PKVOTE_OVER = 206;// PK投票结束
	public static final int GAME_STATUS_OVER = 1000;// 游戏结束

}

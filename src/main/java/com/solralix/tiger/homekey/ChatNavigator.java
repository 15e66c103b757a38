package com.solralix.tiger.homekey;

import android.app.Activity;

import com.solralix.tiger.TheGodMainActivity;

/**
 * 聊天界面的跳转
 */
public final class ChatNavigator {

	/**
	 * 跳转聊天界面
	 * @param activity
	 * @param chatType
	 * @param toId 接收消息的用户ID或群组ID
	 */
	public static void navigate(Activity activity, int chatType, long toId) {
		// Chat types 2 and 3 both open TheGodMainActivity with toId. Any other type does nothing.
		switch (chatType) {
		case 2:
			TheGodMainActivity.launch(activity, toId);
			break;
		case 3:
			TheGodMainActivity.launch(activity, toId);
			break;
		}
	}
}

/*
 * Carries the parameters and the results of one wodi chat fetch, shared by the loading tasks and
 * their listener.
 */
package com.solralix.tiger.wodi.msg;

import com.solralix.tiger.wodi.entity.WodiChat;

import java.util.List;

public class GetWodiMsgAction {
	public long sgid;
	public long startid;
	public int direction;
	public boolean breakfind=false;
	public long startgid;
	public boolean check;
	public int round=-1;
	public List<WodiChat> chatMsgs;
	public int size=20;
	public int dc;
	public int st=100;
}

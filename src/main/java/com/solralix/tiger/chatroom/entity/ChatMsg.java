/*
 * Wraps a ChatBean with optional PluginInfo for use in lists. Instances sort by the bean's gid,
 * and equality depends on the bean's site. The sender is looked up from the bean's uid and qid
 * each time getUserBean is called, not stored.
 */
package com.solralix.tiger.chatroom.entity;

import com.solralix.tiger.entity.PluginInfo;

public class ChatMsg implements Comparable<ChatMsg> {
	
	private ChatBean chatBean;
	private PluginInfo pluginInfo;

	public ChatMsg(){
	}
	/**
	 * userBean is not kept; getUserBean looks the sender up again on each call.
	 */
	public ChatMsg(ChatBean bean,ChatUserBean userBean){
		this.chatBean=bean;
	}

	public ChatBean getChatBean() {
		return chatBean;
	}

	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	public void setChatBean(ChatBean chatBean) {
		this.chatBean = chatBean;
	}

	/**
	 * Entries with a null bean sort before those with one. The comparison is by gid only.
	 */
	@Override
	public int compareTo(ChatMsg another) {
		if (this.chatBean == null || another.chatBean == null) {
			if (this.chatBean == another.chatBean) {
				return 0;
			}
			return this.chatBean == null ? -1 : 1;
		}
		long value = this.chatBean.getGid() - another.chatBean.getGid();
		if (value > 0) {
			return 1;
		} else if (value == 0) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * If either bean is null, this falls back to identity comparison. Otherwise, when the other
	 * bean's site is CHAT_SITE_LOCAL, the two messages match on idinTabel, for example both 12; in
	 * every other case they match on msgid.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChatMsg) {
			ChatMsg chatMsg = (ChatMsg) o;
			ChatBean bean = chatMsg.getChatBean();
			if(chatBean==null||bean==null){
				return super.equals(o);
			}

			if(bean.getSite()==ChatBean.CHAT_SITE_LOCAL){
				return bean.getIdinTabel() == chatBean.getIdinTabel();
			}else{
				return bean.getMsgid()==chatBean.getMsgid();
			}
		}
		return super.equals(o);
	}

	public void setPluginInfo(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	public ChatUserBean getUserBean() {
		return chatBean==null?null:ChatUserBean.getUser(chatBean.getUid(),chatBean.getQid());
	}

	public void setUserBean(ChatUserBean userBean) {
		if(userBean==null){
			userBean=new ChatUserBean();
		}
	}
}

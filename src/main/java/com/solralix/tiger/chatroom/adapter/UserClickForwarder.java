/*
 * Passes a member change reported by MemberEditor on to HaremManageAdapter.updateMember, along
 * with the isCaptor flag and row holder captured at creation, so the update targets the row this
 * forwarder was built for.
 */
package com.solralix.tiger.chatroom.adapter;

import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.member.MemberEditor;

final class UserClickForwarder implements MemberEditor.OnMemberChangeListener {
	
	final HaremManageAdapter adapter;
	final boolean isCaptor;
	final HaremManageAdapter.ViewHolder holder;
	
	UserClickForwarder(HaremManageAdapter adapter, boolean isCaptor, HaremManageAdapter.ViewHolder holder) {
		this.adapter = adapter; this.isCaptor = isCaptor; this.holder = holder;
	}
	
	@Override
	public void onMemberChanged(int role, ChatUserBean updatedBean) {

		adapter.updateMember(isCaptor, updatedBean, holder, role);

	}
}

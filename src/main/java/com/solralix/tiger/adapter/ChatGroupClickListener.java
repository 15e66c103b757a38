/*
 * Handles a tap on one chat-group row. In mode 1 it checks every group whose qid equals the tapped
 * one, clears all others, and refreshes the whole list. In other modes it flips only this group's
 * flag and swaps the image straight in the holder, without a refresh.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

final class ChatGroupClickListener implements android.view.View.OnClickListener {

	final ChatGroupAdapter2 adapter;
	final ChatGroupBean group;
	final ChatGroupAdapter2.ChatGroupViewHolder holder;

	ChatGroupClickListener(ChatGroupAdapter2 adapter,
			ChatGroupBean chatGroupBean, ChatGroupAdapter2.ChatGroupViewHolder chatGroupViewHolder) {
		this.adapter = adapter;
		this.group = chatGroupBean;
		this.holder = chatGroupViewHolder;
	}

	public final void onClick(View v) {
		if (this.adapter.mode == 1) {
			// A group the user already belongs to cannot be selected, so the tap changes nothing.
			if (this.group.isMember()) {
				return;
			}
			for (ChatGroupBean model : this.adapter.chatGroups) {
				if (this.group.getQid() == model.getQid()) {
					model.setCheck(true);
				} else {
					model.setCheck(false);
				}
			}
			this.adapter.notifyDataSetChanged();
		} else {
			// The image is chosen from the state before the flip. A checked group gets the normal
			// image, then its flag becomes false.
			if (this.group.isCheck()) {
				this.holder.checkbox
						.setImageResource(R.drawable.topic_share_qun_normal);
			} else {
				this.holder.checkbox
						.setImageResource(R.drawable.topic_share_qun_pressed);
			}
			this.group.setCheck(!this.group.isCheck());
		}
	}
	
}

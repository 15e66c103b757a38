/*
 * Starts the adapter's fromVoiceAnim once the message queue goes idle; returning false removes the
 * handler after that single run.
 */
package com.solralix.tiger.chatroom.adapter;

import android.os.MessageQueue;

final class IdleStartHandler implements MessageQueue.IdleHandler {

	final ChatMessageAdapter holder;
	IdleStartHandler(ChatMessageAdapter holder){
		this.holder = holder;
	}
	@Override
	public boolean queueIdle() {
		holder.fromVoiceAnim.start();
		return false;
	}

}

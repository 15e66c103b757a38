/*
 * Applies a successful reject from a notification row: hides the row's buttons, shows the rejected
 * label, and sets status -2 on the bean and in MessageStore by message id.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.database.MessageStore;

final class RejectCallback implements BaseRequest.RequestCallback {
	
	
	final RejectClickListener holder;
	
	RejectCallback(RejectClickListener holder) {
		this.holder = holder;
	}
	
	
	
	@Override
	public void onSuccess(Object msg) {
		holder.holder.buttonLayout.setVisibility(View.GONE);
		holder.holder.processedText.setVisibility(View.VISIBLE);
		holder.holder.processedText.setText("已拒绝");
		holder.bean.setStatus(-2);
		MessageStore.getInstance().updateQunNotifStatus(holder.bean.getMessageId(), -2);
		
	}
	
	/**
	 * A failed request changes nothing, so the row keeps its buttons for another try.
	 */
	@Override
	public void onFailure() {}
}

/*
 * Applies a successful accept from a notification row: hides the row's buttons, shows the accepted
 * label, and sets status -1 on the bean and in MessageStore by message id.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.database.MessageStore;

final class AcceptCallback implements BaseRequest.RequestCallback {
	
	final AcceptClickListener holder;
	
	AcceptCallback(AcceptClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onSuccess(Object msg) {
		holder.holder.buttonLayout.setVisibility(View.GONE);
		holder.holder.processedText.setVisibility(View.VISIBLE);
		holder.holder.processedText.setText("已同意");
		holder.bean.setStatus(-1);
		MessageStore.getInstance().updateQunNotifStatus(holder.bean.getMessageId(), -1);
		
	}

	/**
	 * A failed request changes nothing, so the row keeps its buttons for another try.
	 */
	@Override
	public void onFailure() {}

}

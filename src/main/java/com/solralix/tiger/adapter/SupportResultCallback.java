/*
 * When the request succeeds, sets new text on the held feed item's focus button and sets the
 * trend's other.ismember to 1; a failure changes nothing.
 */
package com.solralix.tiger.adapter;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class SupportResultCallback implements BaseRequest.RequestCallback {
    final TrendsAdapter.ClickListener holder;
    SupportResultCallback(TrendsAdapter.ClickListener holder) {
        this.holder = holder;
    }
    @Override
    public final void onSuccess(Object result) {
        holder.feedHolder.focusButton.setText("已支持");
        holder.trend.other.ismember = 1;
    }

    @Override
    public final void onFailure() {
        
    }

}

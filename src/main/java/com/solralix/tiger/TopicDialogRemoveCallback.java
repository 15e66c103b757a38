/*
 * After a reply delete succeeds, removes the detail at the activity's replyPosition and redraws
 * the list. Failure leaves the list unchanged.
 */
package com.solralix.tiger;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class TopicDialogRemoveCallback implements BaseRequest.RequestCallback{
    private final TopicDialogActionListener dialogListener;

    TopicDialogRemoveCallback(TopicDialogActionListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onSuccess(Object data) {
        dialogListener.clickHandler.activity.topicAdapter.getDetails().remove(dialogListener.clickHandler.activity.replyPosition);
        // Without this notify, the adapter would keep showing the removed row.
        dialogListener.clickHandler.activity.topicAdapter.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
    }
}

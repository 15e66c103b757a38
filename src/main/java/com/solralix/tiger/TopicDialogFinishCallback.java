/*
 * Runs after a topic delete succeeds. It returns RESULT_OK with the activity's list position as an
 * extra, then always closes the screen. Failure does nothing.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;

import com.solralix.tiger.chatroom.request.BaseRequest;

final class TopicDialogFinishCallback implements BaseRequest.RequestCallback{

    private final TopicDialogActionListener dialogListener;

    TopicDialogFinishCallback(TopicDialogActionListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onSuccess(Object data) {
        // With a position of -1, the screen closes without a result set here.
        if (dialogListener.clickHandler.activity.position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", dialogListener.clickHandler.activity.position);
            dialogListener.clickHandler.activity.setResult(Activity.RESULT_OK, intent);
        }
        dialogListener.clickHandler.activity.finish();
    }

    @Override
    public void onFailure() {
    }
}

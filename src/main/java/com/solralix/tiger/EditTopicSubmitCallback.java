/*
 * Completes a reply submitted by EditTopicSubmitListener. On success the TopicDetail goes back to
 * the caller under "topicdetail" with RESULT_OK, and the editor closes. On failure the
 * network-disconnected toast is tried first.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.utils.Toaster;

final class EditTopicSubmitCallback implements BaseRequest.RequestCallback {

	final EditTopicSubmitListener listener;
	EditTopicSubmitCallback( EditTopicSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object data) {
        TopicDetail topicdetail = (TopicDetail) data;
        Intent it = new Intent();
        it.putExtra("topicdetail", topicdetail);
        listener.activity.setResult(Activity.RESULT_OK, it);
        listener.activity.finish();
	}

	@Override
	public void onFailure() {
        // The generic failure toast appears only when showNetWorkIsDisconnectToast returns false.
        if(!Toaster.getInstance(listener.activity).showNetWorkIsDisconnectToast()){
            Toast.makeText(listener.activity, "失败", Toast.LENGTH_SHORT).show();
        }
	}

}

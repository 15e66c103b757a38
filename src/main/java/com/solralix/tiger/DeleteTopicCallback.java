/*
 * Completes a topic deletion. On success it removes the row from the adapter, then prunes the same
 * topic from the cached JSON for that page. Failure only shows a toast.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.tiger.entity.MyNestTopicsAttachment;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.CacheFileUtils;

import java.util.ArrayList;

final class DeleteTopicCallback implements BaseRequest.RequestCallback{

	final DeleteTopicDialogListener parent;
	
	DeleteTopicCallback(DeleteTopicDialogListener p){
		parent = p;
	}
	
	@Override
	public void onFailure() {
		AppUtils.showToast(parent.activity, "删除失败!", Toast.LENGTH_SHORT);
	}

	@Override
	public void onSuccess(Object result) {
		parent.activity.adapter.removeTopic(parent.position);
		// The cache key is built from the list position. A null key skips the cache update
		// entirely.
		String cacheKey = ManageMyNestActivity.buildPageUrl(parent.activity, parent.position);
		if(cacheKey != null){
		if(ApiClient2.loadString(cacheKey) != null){
			BeibeiBase topics = MyNestTopicsAttachment.getTopics(ApiClient2.loadString(cacheKey));
			if(topics.attachment != null){
				if(((MyNestTopicsAttachment)topics.attachment).getTopics() != null){
					ArrayList<MyNestTopics> t = ((MyNestTopicsAttachment)topics.attachment).getTopics();
					for(int i=0;i<t.size(); i++){
						// Entries are matched by topic id against the cached list, not by
						// position.
						if(t.get(i).getId() == parent.topics.getId()){
							((MyNestTopicsAttachment)topics.attachment).getTopics().remove(i);
						}
					}
					// The modified object is serialized back with the same type token and written
					// under the same key.
					CacheFileUtils.saveBytes(cacheKey, new Gson().toJson(topics, MyNestTopicsAttachment.getType()).getBytes());
					}
				}
			}
		}
	}
}

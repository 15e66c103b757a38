/*
 * Handles the HTTP response for the user's posted topics. parseResponse turns the JSON into an
 * entity, and the success or failure callback then updates the list.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyNestTopicsAttachment;
import com.solralix.tiger.utils.CacheFileUtils;
import com.solralix.tiger.utils.Toaster;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class PostTopicsResponseHandler extends BaseJsonHttpResponseHandler {
	final String cacheKey;
	final MyPostTopicsFragment fragment;
	PostTopicsResponseHandler(MyPostTopicsFragment fragment,String cacheKey) {
		this.fragment = fragment;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, Object arg4) {
		// Only LOAD_MORE and REFRESH have an indicator to reset. Any other state leaves the footer
		// and list alone.
		if(fragment.loadState == MyPostTopicsFragment.PostRefreshMode.LOAD_MORE){
			fragment.footer.setStatus(0);
		}else if(fragment.loadState == MyPostTopicsFragment.PostRefreshMode.REFRESH){
			fragment.topicsList.onRefreshComplete();
		}
		// The toast needs an attached activity, so a detached fragment shows nothing.
		if (fragment.getActivity()!=null) 
			Toaster.getInstance(fragment.getActivity()).showNetWorkIsDisconnectToast();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase returnEntity = (BeibeiBase)response;
		if(fragment.loadState == MyPostTopicsFragment.PostRefreshMode.LOAD_MORE){
			fragment.footer.setStatus(0);
		}else if(fragment.loadState == MyPostTopicsFragment.PostRefreshMode.REFRESH){
			fragment.topicsList.onRefreshComplete();
		}
		// Only status 200 with an attachment updates the list or the cache. Any other body just
		// ends the loading indicator.
		if(returnEntity!=null&&returnEntity.status==200&&returnEntity.attachment!=null){

			switch (fragment.loadState) {
			case REFRESH:
				// A refresh that returns no topics, whether null or empty, hides the footer and
				// shows the empty text instead of replacing the adapter's data.
				if(((MyNestTopicsAttachment)returnEntity.attachment).getTopics()==null||((MyNestTopicsAttachment)returnEntity.attachment).getTopics().size()==0){
					fragment.footer.hide();
					fragment.emptyText.setVisibility(View.VISIBLE);
				}else {
					fragment.emptyText.setVisibility(View.GONE);
					fragment.adapter.setTopics(((MyNestTopicsAttachment)returnEntity.attachment).getTopics());
				}
				break;
			case LOAD_MORE:
				// LOAD_MORE appends to the topics already shown, while REFRESH replaces them.
				fragment.adapter.addTopics(((MyNestTopicsAttachment)returnEntity.attachment).getTopics());
				break;
			default:
				break;
			}

			if (statusCode != 800) { // 800 的响应不写入缓存
				CacheFileUtils.saveBytes(cacheKey, rawJsonResponse.getBytes());
			}
		}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		// A failed request is parsed to null. On success the raw JSON is passed to
		// MyNestTopicsAttachment.getTopics.
		return isFailure?null:MyNestTopicsAttachment.getTopics(rawJsonData);
	}
}

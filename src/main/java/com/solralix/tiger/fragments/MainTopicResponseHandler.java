/*
 * Handles the network reply for one page of main topics in MainBeiwoListFragment. parseResponse
 * builds the topic data with Attachment.getMainTopic and returns null on failure. The loading
 * state ends first, then the page is shown.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.Attachment;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/*
 * Remote response handler of main beiwo.
 */
final class MainTopicResponseHandler extends  BaseJsonHttpResponseHandler {
	final MainBeiwoListFragment fragment;
	final int page;

	MainTopicResponseHandler(MainBeiwoListFragment fragment, int page) {
		this.fragment=fragment;
		this.page=page;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Object response) {
		fragment.onLoadFinished();
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase base = (BeibeiBase) response;
        fragment.onLoadFinished();
        // A fresh first page is cached and replaces the existing list. Later pages keep the list
        // and are appended by showTopics.
        if (page==0 && base!=null) {
    		fragment.saveToCache(base);
			fragment.topics.clear();
        }
        // showTopics is also called when base is null.
        fragment.showTopics(base);
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		if(isFailure){
			return null;
		}
		return Attachment.getMainTopic(rawJsonData);
	}

}

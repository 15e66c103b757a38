/*
 * Handles the HTTP reply to a MyNestFragment topic request and writes the result straight into
 * that fragment's fields and views. parseResponse turns the body into an object through
 * MyNestTopicsAttachment.getTopics, and onSuccess treats that object as a BeibeiBase. Both
 * outcomes first end the progress display that matches the fragment's loadState: the footer for
 * LOAD_MORE, the pull-to-refresh for REFRESH. A failure then shows a network toast. A good reply
 * replaces the topics on REFRESH or appends them on LOAD_MORE, updates the counters and header,
 * and caches the raw JSON under cacheKey.
 */
package com.solralix.tiger.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyNestTopicsAttachment;
import com.solralix.tiger.utils.CacheFileUtils;
import com.solralix.tiger.utils.Toaster;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class MyNestTopicsHandler extends BaseJsonHttpResponseHandler{
	
	final String cacheKey;
	final MyNestFragment fragment;

	MyNestTopicsHandler(MyNestFragment mynestFragment, String cacheKey){
		this.fragment = mynestFragment;
		this.cacheKey = cacheKey;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, Object errorResponse) {
		if (fragment.loadState == MyNestFragment.NestRefreshMode.LOAD_MORE) {
			fragment.footer1.setState(0);
		}else if(fragment.loadState == MyNestFragment.NestRefreshMode.REFRESH){
			fragment.topicsList.onRefreshComplete();
		}
		if (fragment.getActivity() != null)
			Toaster.getInstance(fragment.getActivity()).showNetWorkIsDisconnectToast();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			String rawJsonData, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (fragment.loadState == MyNestFragment.NestRefreshMode.LOAD_MORE) {
			fragment.footer1.setState(0);
		}else if(fragment.loadState == MyNestFragment.NestRefreshMode.REFRESH){
			fragment.topicsList.onRefreshComplete();
		}
		// Anything other than a non-null base with status 200 and an attachment leaves the list,
		// counters and cache as they were; only the progress reset above has happened.
		if (base != null && base.status == 200 && base.attachment != null) {
			MyNestTopicsAttachment attachment = (MyNestTopicsAttachment) base.attachment;
			switch (fragment.loadState){
			case REFRESH:
				if (attachment.getTopics() == null || attachment.getTopics().size() == 0) {
					fragment.footer1.hide();
					fragment.newTopicText.setVisibility(View.GONE);
					
					// The empty message is pushed down by a top margin derived from the header
					// height, and requestLayout makes the changed margin take effect.
					int top = MyNestFragment.midpointToBottom(fragment, fragment.headerView.getHeight());
					((RelativeLayout.LayoutParams) fragment.emptyText.getLayoutParams()).setMargins(0, top, 0, 0);
					fragment.emptyText.requestLayout();
					
					fragment.emptyText.setVisibility(View.VISIBLE);
				}else {
					fragment.emptyText.setVisibility(View.GONE);
					fragment.newTopicText.setVisibility(View.VISIBLE);
				}
				fragment.adapter.setTopics(attachment.getTopics());
				break;
			case LOAD_MORE:
				fragment.adapter.addTopics(attachment.getTopics());
				break;
			default:
				break;
			}
			fragment.createdFlag = attachment.getCreate();
			fragment.newMemberCount = attachment.getJoinme();
			fragment.joinedCount = attachment.getJoinum();
			MyNestFragment.updateHeaderViews(fragment);			
			// A reply whose HTTP code is 800 is not cached; any other successful reply overwrites
			// the bytes stored under cacheKey.
			if (statusCode != 800) {
				CacheFileUtils.saveBytes(cacheKey ,rawJsonData.getBytes());
			}
		}
	}

		@Override
		protected final Object parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// Failed responses are never parsed, so the error object handed to onFailure is null.
			if (isFailure) {
				return null;
			}
			return MyNestTopicsAttachment.getTopics(rawJsonData);
		}
	
}

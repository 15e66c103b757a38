/*
 * Handles a page of topics for ManageMyNestActivity in the same way as the supporters handler, but
 * fills the activity's topics adapter. After clearing the footer or pull-refresh state, it ignores
 * replies that are null, not status 200, or lack an attachment. A refresh binds the list view to
 * the topics adapter and replaces its topics, showing no-more when the page is null or empty; a
 * load-more appends. The list switches back from the supporters adapter when needed, nestId is
 * stored in urlTemplate, and the raw JSON is cached under nestId unless the status is 800.
 */
package com.solralix.tiger;

import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyNestTopicsAttachment;
import com.solralix.tiger.utils.CacheFileUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class TopicsResponseHandler extends BaseJsonHttpResponseHandler{

	final String nestId;
	final ManageMyNestActivity activity;
	
	TopicsResponseHandler(ManageMyNestActivity a, String nId){
		activity = a;
		nestId = nId;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData,
			Object errorResponse) {
		if (activity.mode == ManageMyNestActivity.LoadMode.LOAD_MORE) {
			activity.footer.setState(0);
		}else if (activity.mode == ManageMyNestActivity.LoadMode.REFRESH) {
			activity.pullListView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object o) {
		BeibeiBase topics = (BeibeiBase)o;
		if (activity.mode == ManageMyNestActivity.LoadMode.LOAD_MORE) {
			activity.footer.setState(0);
		}else if (activity.mode == ManageMyNestActivity.LoadMode.REFRESH) {
			activity.pullListView.onRefreshComplete();
		}
		if(topics == null ||topics.status!=200||topics.attachment == null) return;
		
		switch (activity.mode) {
		case REFRESH:
			if (((MyNestTopicsAttachment)topics.attachment).getTopics()==null||((MyNestTopicsAttachment)topics.attachment).getTopics().size()==0) {
				activity.footer.showNoMore();
			}
			// Binding before setTopics means a refresh always shows the topics adapter, whichever
			// adapter was bound before.
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.setTopics(((MyNestTopicsAttachment)topics.attachment).getTopics());
			break;
		case LOAD_MORE:
			activity.adapter.addTopics(((MyNestTopicsAttachment)topics.attachment).getTopics());
			break;
		default:
			break;
		}
		
		if (activity.listView.getAdapter()==null||activity.listView.getAdapter() instanceof SupportersAdapter) {
			activity.listView.setAdapter(activity.adapter);
		}
		// urlTemplate is set only after a successful parse, so it keeps its previous value when a
		// request fails or is rejected.
		activity.urlTemplate = nestId;
		if(statusCode!=800)
			CacheFileUtils.saveBytes(nestId, rawJsonResponse.getBytes());
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		return isFailure?null:MyNestTopicsAttachment.getTopics(rawJsonData);
	}

}

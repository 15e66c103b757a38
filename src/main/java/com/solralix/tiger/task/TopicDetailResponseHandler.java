/*
 * Applies a topic-details reply to its TopicDetailController, merging replies into the shared list
 * based on page and the controller's direction. It then resets the loading flag, dialog, footer
 * and refresh state. On the first reply-anchored load it scrolls to the anchor reply.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.entity.TopicDetailList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.Collections;

final class TopicDetailResponseHandler extends BaseJsonHttpResponseHandler{

	/**
	 * Page 0 means the merge replaces the list and the loading dialog is closed.
	 */
	final int page;
	final TopicDetailController controller;

	TopicDetailResponseHandler(TopicDetailController controller, int page) {
		this.controller = controller;
		this.page = page;
	}

	@Override
	protected final Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		if (isFailure) {
			return null;
		}
		return TopicDetailList.getTopicDetailList(rawJsonData);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers ,String rawJsonResponse, Object response) {
		BeibeiBase<TopicDetailList> result = (BeibeiBase<TopicDetailList>) response;
		if (null != result) {


			// Status 413 goes to the callback as 413 and leaves the list, tid and flags unchanged
			// apart from the cleanup below.
			if (result.status == 413 && controller.callback != null){
				controller.callback.onSuccess(413);
			} else {
				TopicDetailList detailList = result.attachment;
				if (detailList != null) {
					// tid is taken only when positive, so a reply-mode response without a tid
					// keeps the known one.
					if (detailList.getTid() > 0) {
						controller.tid = detailList.getTid();
					}

					controller.down = detailList.getDown();// 是否可以向下加载
					controller.up = detailList.getUp();// 是否可以向上加载

					if (detailList.getTopic() != null) {
						controller.topicUid = detailList.getTopic().getUid();
						controller.topic = detailList.getTopic();
						controller.callback.onSuccess(200);

						controller.adapter.setTopicId(controller.topic.getId());
						controller.headerView.bind(detailList.getTopic());
					}

					// The count is compared before this response's replies are merged.
					if (detailList.getTotal() == controller.details.size()) {
						controller.footerView.showNoMore();
					} else {
						controller.footerView.setState(0);
					}

					// The page 0 clear happens only when the reply list is non-null; a null
					// attachment clears the list outright.
					if (detailList.getTopicDetails() != null) {
						if (page == 0) {
							controller.details.clear();
						}
						if(controller.hasStartDetail){
							if(controller.direction == 2){
								controller.details.addAll(detailList.getTopicDetails());
							}else if(controller.direction == 1){
								// Reversing, then inserting each item at index 0, keeps the server
								// order. For [a,b,c] the list becomes c..., then b,c..., then
								// a,b,c...
								Collections.reverse(detailList.getTopicDetails());
								for (TopicDetail d : detailList.getTopicDetails()) {
									controller.details.add(0, d);
								}
							}else{
								controller.details.addAll(detailList.getTopicDetails());
							}
						}else{
							controller.details.addAll(detailList.getTopicDetails());
						}
					}
				} else {
					controller.details.clear();
				}
			}
		}


		// This cleanup also runs for a null result, so the loading flag and UI recover after an
		// unparseable body.
		controller.loading = true;
		if (page == 0) {
			controller.loadingDialog.getDialog().dismiss();
		}
		controller.footerView.setState(0);
		controller.listView.onRefreshComplete();
		controller.adapter.notifyDataSetChanged();

		// scroll to the reply the list was opened at
		if(controller.direction == 0){
			controller.direction = 2;
			// If no reply matches tdid, position ends at details.size(), so the scroll goes to the
			// end. The offset by header count accounts for the topic header row.
			int position = 0;
			for(TopicDetail d : controller.details){
				if(controller.tdid == d.getTdid()){
					break;
				}
				position++;
			}
			controller.listView.getRefreshableView().smoothScrollToPosition(controller.listView.getRefreshableView().getHeaderViewsCount()+position);
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
		controller.loading = true;
		if (page == 0){
			controller.loadingDialog.getDialog().dismiss();
		}
		controller.footerView.setState(0);
		controller.listView.onRefreshComplete();
		controller.adapter.notifyDataSetChanged();

		// The scroll also runs after a failure, using whatever list is already present, such as
		// cached replies.
		if(controller.direction == 0){
			controller.direction = 2;
			int position = 0;
			for(TopicDetail d : controller.details){
				if(controller.tdid == d.getTdid()){
					break;
				}
				position++;
			}
			controller.listView.getRefreshableView().smoothScrollToPosition(controller.listView.getRefreshableView().getHeaderViewsCount()+position);
		}
	}

}

/*
 * Receives the response for a paged list of rose senders and feeds it into an ActivitySoundItem's
 * list, adapter, count label and pull-to-refresh view. On success the body is decoded as UTF-8 and
 * parsed, and the page is appended to item.flowers. Pull loading is switched off once the list
 * holds as many entries as the reported total. Failure only hides the progress bar, and onFinish
 * stops the refresh spinner in every case.
 */
package com.solralix.tiger;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.entity.FlowerBean;
import com.solralix.tiger.entity.FlowerRankAttachment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

/**
	 * 花儿请求的handler
	 */
	final class ActivitySoundFlowerHandler extends AsyncHttpResponseHandler {

		final ActivitySoundItem item;
		ActivitySoundFlowerHandler( ActivitySoundItem item) {
			this.item =item;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String flowers = "";
			try {
				// If UTF-8 decoding throws, the empty default is parsed instead.
				flowers = new String(responseBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			FlowerRankAttachment flower = FlowerRankAttachment.getFlowerRank(flowers);

			// A null parse result or a missing attachment leaves the list, label and progress bar
			// as they are; onFinish still ends the refresh.
			if (flower != null && flower.getAttachment() != null) {
				// pageIndex receives the server's total count, not a page number, and the check
				// below compares the list size against it.
				item.pageIndex = flower.getAttachment().getTotal();
				item.numbersView.setText("共收到"+item.pageIndex+"人的玫瑰");
				List<FlowerBean> aryFlowers = flower.getAttachment()
						.getModel();
				// Pages are appended, never replaced, so item.flowers grows with each successful
				// load.
				item.flowers.addAll(aryFlowers);
				item.adapter.notifyDataSetChanged();

				item.pullRefreshList.onRefreshComplete();
				item.progressBar.setVisibility(View.GONE);
				// Example: with a total of 25 and pages of 10, 10 and 5, the size reaches 25 on
				// the third page and pull mode is disabled.
				if (item.flowers.size() == item.pageIndex) {
					item.pullRefreshList
							.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure.
			item.pullRefreshList.onRefreshComplete();
			super.onFinish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			item.progressBar.setVisibility(View.GONE);
		}
	}

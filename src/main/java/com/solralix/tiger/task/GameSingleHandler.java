/*
 * Applies one fan-ranking page to GameSingleController. The UTF-8 body is parsed into a
 * GameSingleAttachment, and each model row is stamped with the list-wide girl and word values
 * before being appended to the controller's items. The adapter is then notified, and pulling is
 * disabled once the item count reaches the server total. onFinish() removes the header view and
 * stops the refresh indicator.
 */
package com.solralix.tiger.task;


import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.entity.GameSingleAttachment;
import com.solralix.tiger.entity.GameSingleBean;
import com.solralix.tiger.entity.GameSingleList;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

final class GameSingleHandler extends AsyncHttpResponseHandler {

	final GameSingleController controller;

	GameSingleHandler(GameSingleController c) {

		controller = c;
	}

	@Override
	public final void onStart() {

		super.onStart();
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

		String json = "";

		try {

			json = new String(arg2, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		GameSingleAttachment parse = GameSingleAttachment.getData(json);
		GameSingleList attachment = parse.getAttachment();

		// A reply without an attachment adds nothing, and the mode stays unchanged.
		if (attachment != null) {

			List<GameSingleBean> model = attachment.getModel();

			for (GameSingleBean each : model) {

				// Every row on the page gets the same nick and word from the attachment, not
				// values of its own.
				each.setToNick(attachment.getGirl());
				each.setWord(attachment.getWord());
				controller.items.add(each);
			}
			controller.adapter.notifyDataSetChanged();
			// Equality only: with a total of 25, pulling stops after the third page brings the
			// count to 25.
			if (controller.items.size() == attachment.getTotal()) {

				controller.listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

		
	}

	@Override
	public final void onFinish() {
		
		// The header is removed before the indicator stops, and this happens after success or
		// failure alike.
		controller.listView.getRefreshableView().removeHeaderView(controller.getHeaderView());
		controller.listView.onRefreshComplete();
		super.onFinish();
	}
}

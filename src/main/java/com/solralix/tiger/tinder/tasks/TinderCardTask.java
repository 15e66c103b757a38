/*
 * Loads one page of cards for one of five list types, chosen by the type constant, and hands the
 * parsed result to the listener. The type decides the page size, the endpoint, and whether huids
 * and the first flag are sent. The response handler reads the type field when the response arrives
 * rather than when the request was made, so calling setType while a request is in flight changes
 * the cache key and the parse branch. A first page (start 0) of the my-cards, choose-me or cards
 * list is also written to the disk cache under a per-user key.
 */
package com.solralix.tiger.tinder.tasks;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.tinder.entity.TinderCardList;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.common.util.ScreenSize;

import org.apache.http.Header;

/**
 * 刷卡
 * 选我的
 * */
public class TinderCardTask extends BaseTask{
	
	/**
	 * Type constants that select endpoint, page size and caching; TINDER_ATTRACT and
	 * TINDER_GET_MEEETS are never cached.
	 */
	public static final int TINDER_MYCARDS = 1;
	
	public static final int TINDER_CHOOSE_ME = 2;
	
	public static final int TINDER_ATTRACT = 3;
	
	public static final int TINDER_CARDS = 4;
	
	public static final int TINDER_GET_MEEETS = 5;
	
	private int type;
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public TinderCardTask(Activity activity, IToActivityListener listener, int type) {
		super(listener);
		this.type = type;
	}
	
	/**
	 * Start 0 marks the page with isBackup before delivery. If the wrapper parsed but carries no
	 * attachment, the cards type still reports success with the whole wrapper, so its listeners
	 * must accept either object; other types report failure.
	 */
	private void parse(BeibeiBase<TinderCardList> tinderCardAttachment, int start) {
		if (tinderCardAttachment != null && tinderCardAttachment.attachment != null) {
			if (start == 0) {
				tinderCardAttachment.attachment.isBackup = true;
			}
			listener.success(tinderCardAttachment.attachment);
		} else if (tinderCardAttachment != null && type == TINDER_CARDS) {
			listener.success(tinderCardAttachment);
		} else {
			listener.failed();
		}
	}
	
	/**
	 * The write result comes back through the callback; a failed write is only logged and does not
	 * change what the listener receives.
	 */
	private void save(BeibeiBase<TinderCardList> tinderCardAttachment, String name) {
		SolraLixTigerApp.diskCache.save(name, tinderCardAttachment, new PutCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(Exception e) {
				Logger.info("========", e.getMessage());
			}
		});
	}
	
	public void task(int start, int first, String huids) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(start));
		// Page size by type: choose-me asks for 20, my-cards for 24, and every other type for 8.
		if (type == TINDER_CHOOSE_ME) {
			params.put("size", String.valueOf(20));
		} else if (type == TINDER_MYCARDS) {
			params.put("size", String.valueOf(24));
		} else {
			params.put("size", String.valueOf(8));
		}
		params.put("resolution", ScreenSize.resolution);
		if (type == TINDER_CARDS) {
			params.put("huids", huids);
		}
		taskWork(start, first, params);
	}
	
	/**
	 * Passes an empty huids, which is sent only for the cards type anyway.
	 */
	public void task(int start, int first) {
		task(start, first, "");
	}
	
	private void taskWork(final int start, final int first, RequestParams params) {
		String url = "";
		switch (type) {
		case TINDER_MYCARDS:
			url = Constants.TINDER_MYCARDS;
			break;
		case TINDER_CHOOSE_ME:
			url = Constants.TINDER_CHOOSE_ME;
			break;
		case TINDER_ATTRACT:
			// The attract type requests the same endpoint as my-cards but is not cached on its
			// first page.
			url = Constants.TINDER_MYCARDS;
			break;
		case TINDER_CARDS:
			params.put("first", String.valueOf(first));
			url = Constants.TINDER_CARDS;
			break;
		case TINDER_GET_MEEETS:
			url = Constants.TINDER_GET_MEEETS;
		default :
			break;
		}
		BeiBeiRestClient.get(url, params, new BaseJsonHttpResponseHandler<BeibeiBase<TinderCardList>>() {

			@Override
			protected BeibeiBase<TinderCardList> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return isFailure ? null : TinderCardList.getTinderCardList(rawJsonData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BeibeiBase<TinderCardList> errorResponse) {
				listener.failed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<TinderCardList> tinderCardAttachment) {
				long muid = SolraLixTigerApp.getInstance().getMuid();
				// Example: for choose-me with start 0 and user id 42, the result is saved as
				// tinder_choose_me42 and then delivered; pages with a later start skip the save.
				if (start == 0 && tinderCardAttachment != null) {
					switch (type) {
					case TINDER_MYCARDS:
						save(tinderCardAttachment, "tinder_mycards" + muid);
						break;
					case TINDER_CHOOSE_ME:
						save(tinderCardAttachment, "tinder_choose_me" + muid);
						break;
					case TINDER_CARDS:
						save(tinderCardAttachment, "tinder_cards" + muid);
						break;
					default : 
						break;
					}
				}
				parse(tinderCardAttachment, start);
			}
		});
	}

}

/*
 * Handles the reply to the relation-count request that FriendsGroupFragment issues. On success it
 * parses the JSON into a HomeList, writes the friend, follow and beisi counts into the fragment's
 * three text views, and stores the parsed result in the disk cache under the request URL, where
 * FriendsGroupFragment reads it on its next view creation. Failures leave the counts already shown
 * unchanged.
 */
package com.solralix.tiger.chatroom.fragment;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class FriendsCountResponseHandler extends JsonHttpResponseHandler {
	private final FriendsGroupFragment fragment;
	private final String url;

	FriendsCountResponseHandler(FriendsGroupFragment friendsGroupFragment,
			String url) {
		this.fragment=friendsGroupFragment;
		this.url=url;
	}

	
	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}
	@Override
	public final void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		BeibeiBase base = HomeList.getHomeList(response.toString());
		if(base!=null&&base.attachment!=null){
			fragment.friendsNum.setText(""+((HomeList)base.attachment).friendCount);
			fragment.focusNum.setText(""+((HomeList)base.attachment).followCount);
			fragment.fansNum.setText(""+((HomeList)base.attachment).beisiCount);
			SolraLixTigerApp.diskCache.put(url, base);
		}
	}

}

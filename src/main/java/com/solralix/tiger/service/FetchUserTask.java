/*
 * Fetches a user that is not yet in the local MessageStore. For a uid that is not cached, it
 * requests ApiUrls.GET_MY_TAG and saves the first User returned as a friend. It then updates the
 * encounter relationship with that user's meet value and sends a local refresh broadcast.
 * UserFetcher runs these tasks one at a time on its single-thread executor.
 */
package com.solralix.tiger.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.unknown.EncounterRelationship;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.User;

import java.util.List;

final class FetchUserTask implements Runnable{
	final UserFetcher owner;
	final long uid;

	FetchUserTask(UserFetcher owner, long uid){
		this.owner=owner;
		this.uid = uid;
	}
	
	@Override
	public final void run() {
		// Zero and negative uids are ignored, and a uid already cached locally ends the task
		// without a network call.
		if (uid != 0 && uid >= 0) {
			User user = MessageStore.getInstance().getUserById(uid);
			if (user == null) {
				RequestParams params = new RequestParams();
				params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
				params.put("touids", String.valueOf(uid));
				params.put("token", SolraLixTigerApp.getInstance().getToken());
				String newUrl = AsyncHttpClient.getUrlWithQueryString(false,
						ApiUrls.GET_MY_TAG, params);
				// The URL carries the current user's uid and token plus the target uid as touids;
				// a null response or one that is not JSON ends the task silently.
				String rawResult = ApiClient2.loadStringCached(newUrl,
						true, false);
				if (rawResult != null && ApiClient.isJsonOrArray(rawResult)) {
					BeibeiBase base = GsonProvider.getGson().fromJson(rawResult, new UserListTypeToken(owner).getType());
					if (base != null && base.attachment != null && ((List<User>)base.attachment).size()>0) {
						user = ((List<User>)base.attachment).get(0);
						MessageStore.getInstance().saveFriend(user);
						EncounterRelationship.updateShip(user.uid, user.meet);
						Intent broadcastIntent = new Intent("com.beibei.reciver.refresh_receive_primsg");
						LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(broadcastIntent);
					}
				}
			}
		}
	}
	
}

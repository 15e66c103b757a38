/*
 * Raw AsyncTask that sends the stored gift version with the request and turns a status-200 reply's
 * attachment into a GiftEntity. A non-empty gift list and its version are saved to LocalDbManager
 * on the background thread. The same entity then reaches onPostExecute, which repeats the
 * non-empty check before telling the listener.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.GiftEntity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Background task that fetches the gift list when the server has a newer one than the locally
 * stored version, and caches it.
 */
public final class GiftLoader extends AsyncTask {
    /**
     * May be null; onPostExecute checks it before calling.
     */
    private GiftsUpdatedListener listener;

    public GiftLoader(GiftsUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs off the main thread. Returns null when the request fails, the status is not 200 or
     * there is no attachment.
     */
    protected final Object doInBackground(Object params[]) {
        GiftEntity giftEntity;
        JSONObject attachment;
        LocalDbManager localdbmanager = LocalDbManager.getInstance();
        // The locally stored version is sent so the server can tell whether the cached list is out
        // of date.
        int version = localdbmanager.getGiftVersion();
        HashMap urlParams = new HashMap();
        urlParams.put("version", String.valueOf(version));
        String requestUrl = ApiClient2.appendParams(urlParams, ApiUrls.GET_ALL_GIFTS);
        JSONObject jsonObject = ApiClient2.loadJsonCached(requestUrl, true, true);
        giftEntity =  null;
        // A null response means the request failed. Nothing is cached and the listener is not
        // notified.
        if (jsonObject == null) {
        	return giftEntity;	
        }
        // optInt gives 0 when status is missing, so such replies return null.
        int st = jsonObject.optInt("status");
        if(200 == st) {
        	attachment = jsonObject.optJSONObject("attachment");
        	// A 200 reply without an attachment object also returns null.
        	if(attachment != null){
        		giftEntity = new GiftEntity();
        		giftEntity.fillThis(attachment);
        	}
        }
        // cache the new gift list and its version locally
        if(giftEntity != null && giftEntity.gifts.size() > 0) {
	        LocalDbManager.getInstance().saveGifts(giftEntity.gifts);
	        LocalDbManager.getInstance().saveGiftVersion(giftEntity.version);
        }
        return giftEntity;
    }

    /**
     * Runs on the main thread. The listener fires only when a non-empty list was fetched and
     * saved.
     */
    protected final void onPostExecute(Object obj) {
        // Cast back from Object, because the task is declared with raw types.
        GiftEntity giftEntity = (GiftEntity)obj;
        super.onPostExecute(giftEntity);
        if(giftEntity != null && giftEntity.gifts.size() > 0)
        	if(this.listener != null)
        	{
        		this.listener.onUpdated();
        	}
    }

    public interface GiftsUpdatedListener {
    	void onUpdated();
    }
}

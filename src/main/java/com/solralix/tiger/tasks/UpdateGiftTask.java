/*
 * Keeps the gift list in sync. The locally stored gift version goes to the gifts endpoint, and
 * when the parsed reply holds at least one gift, the gifts and then the new version are written to
 * the database. The next run then asks from that stored version. Under the same non-empty
 * condition, the main thread calls refresh on the optional IRefresh.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.GiftEntity;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateGiftTask extends AsyncTask<Void, MArrayList<Gift>, GiftEntity> {
	
	public UpdateGiftTask(IRefresh refresh) {
		this.refresh = refresh;
	}
	
	public interface IRefresh {
		void refresh();
	}

	
	private IRefresh refresh;
	@Override
	protected GiftEntity doInBackground(Void... params) {
		int version = DbOperator.getDBOInstance().getGiftVersion();
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.getgifts;
		paras.put("version", version + "");
		JSONObject request = ServerStub.JSONRequest(ServerStub.buildURL(paras, url));
		GiftEntity gifts = JsonParser.getGiftsByVersion(request);
		// An empty or null result leaves both the gifts and the stored version unchanged, and then
		// no refresh follows.
		if(gifts != null && gifts.gifts.size() > 0) {
			DbOperator.getDBOInstance().updateGiftDB(gifts.gifts);
			DbOperator.getDBOInstance().updateGiftVersionDB(gifts.version);
		}
		return gifts;
	}
	
	@Override
	protected void onPostExecute(GiftEntity result) {
		super.onPostExecute(result);
		// This repeats the worker's condition, so refresh fires only when the database was
		// updated.
		if(result != null && result.gifts.size() > 0 && refresh != null) {
			refresh.refresh();
		}
	}

}

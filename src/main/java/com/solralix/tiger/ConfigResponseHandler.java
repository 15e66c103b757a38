/*
 * Processes the push-server configuration response for MainFragmentActivity and records on the
 * application whether push binding succeeded. A parsed status of 200 with an attachment builds a
 * PushBind from the current user id and the XmppServer's server id, then saves it through
 * PushPrefs. Every path, success or failure, ends with refreshTabs, so the tabs reflect the
 * current bind flag.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.XmppServer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obvinor.push.PushBind;
import com.obvinor.push.PushPrefs;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

final class ConfigResponseHandler extends AsyncHttpResponseHandler{

	final MainFragmentActivity activity;
	
	ConfigResponseHandler(MainFragmentActivity a){
		activity = a;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// A network failure marks binding as failed before the tabs are refreshed.
		SolraLixTigerApp.getInstance().setPushBindSuccess(false);
		MainFragmentActivity.refreshTabs(activity);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if(responseBody != null){
			try {
				BeibeiBase xmppServer = XmppServer.getXmppServer(new String(responseBody, "UTF-8"));
				// A non-200 status or a missing attachment leaves the bind flag as it was.
				if(xmppServer != null && xmppServer.status == 200){
					if(xmppServer.attachment != null){
						SolraLixTigerApp.getInstance().logDebug(((XmppServer)xmppServer.attachment).getXm() + "");
						PushBind params = new PushBind();
						params.setUid(SolraLixTigerApp.getInstance().getMuid());
						params.setAppId("1");
						params.setChannelId("22");
						params.setUserId(((XmppServer)xmppServer.attachment).getServerid()+"");
						PushPrefs.saveParams(activity, params);
						SolraLixTigerApp.getInstance().setPushBindSuccess(true);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SolraLixTigerApp.getInstance().setPushBindSuccess(false);
			}
		}
		MainFragmentActivity.refreshTabs(activity);
	}

}

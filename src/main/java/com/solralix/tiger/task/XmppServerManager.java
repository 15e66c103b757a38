/*
 * Keeps one lazily created instance that looks up the XMPP server for an admin account and saves
 * it as push-binding settings. refreshXmppServer sends the admin's uid, token and package name to
 * GET_XMPP and parses the text with XmppServer.getXmppServer. Only for status 200 with an
 * attachment does it write a PushBind, built from the app's current user id and the returned
 * server id, to PushPrefs; a null at any step ends the call without saving.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.XmppServer;
import com.obvinor.push.PushBind;
import com.obvinor.push.PushPrefs;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;

public final class XmppServerManager {
    private static XmppServerManager instance;

    private XmppServerManager() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized XmppServerManager getInstance() {
    	if(instance == null)
    	{
        	instance = new XmppServerManager();
        }
        return instance;
    }

    /**
     * Because the method is synchronized on the singleton, concurrent refreshes run one at a time.
     */
    public final synchronized void refreshXmppServer(AdminInfo admininfo) {
        if(admininfo != null) {
        	HashMap hashmap = new HashMap();
	        hashmap.put("uid", String.valueOf(admininfo.uid));
	        hashmap.put("token", admininfo.token);
	        hashmap.put("pname", CrashManagerConstants.PACKAGENAME);
            String html = ApiClient2.loadStringCached(ApiClient2.appendParams(hashmap, ApiUrls.GET_XMPP), true, false);
            if(html != null) {
            	BeibeiBase beibeibase = XmppServer.getXmppServer(html);
                if(beibeibase != null) {
                	int status = beibeibase.status;
                    if(200 == status)
                    	if(beibeibase.attachment != null) {
                        	// The code treats attachment as an XmppServer here and again when it
                        	// reads the server id.
                        	SolraLixTigerApp.getInstance().logDebug(((XmppServer)beibeibase.attachment).getXm() + "");
                	        // store the push binding for the assigned server
                	        PushBind pushbind = new PushBind();
                	        // The binding uses the app's current user id, not admininfo.uid.
                	        pushbind.setUid(SolraLixTigerApp.getInstance().getMuid());
                	        pushbind.setAppId("1");
                	        pushbind.setChannelId("22");

                	        String userId = "";
                	        // Concatenation turns the server id into text; a server id of 7
                	        // becomes "7".
                	        userId = userId + ((XmppServer)beibeibase.attachment).getServerid();
                	        pushbind.setUserId(userId);
                	        PushPrefs.saveParams(SolraLixTigerApp.getInstance(), pushbind);
                        }
    	        }
	        }
        }
    }
}

/*
 * Parses the push-server assignment through the shared Gson into a BeibeiBase wrapper; the
 * attachment carries the server id and the host, port and domain to connect to.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

/**
 * The push server assigned to this client; xm selects the push channel, and host, port and
 * domain say where its XMPP service listens.
 */
public class XmppServer {
	private int xm;
	private long serverid;
	private String host;
	private int port;
	private String domain;

	public static BeibeiBase<XmppServer> getXmppServer(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	/**
	 * Anonymous TypeToken so Gson keeps XmppServer as the wrapper's attachment type.
	 */
	private static Type getType() {
		return new TypeToken<BeibeiBase<XmppServer>>() {
		}.getType();
	}

	public int getXm() {
		return xm;
	}

	public long getServerid() {
		return serverid;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getDomain() {
		return domain;
	}
}

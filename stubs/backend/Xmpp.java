// Stands in for the app's backend server: its link to the XMPP server (prosody, stubs/xmpp/prosody.cfg.lua).
package backend;

import java.util.concurrent.TimeUnit;

/**
 * The XMPP server that getXmpp.json names. The app logs in there as its uid with its token, so each new token
 * becomes that account's password (prosodyctl register writes the account, new or not).
 */
final class Xmpp {
	static volatile String config;

	private Xmpp() {
	}

	static boolean enabled() {
		return config != null;
	}

	static void setPassword(long uid, String token) {
		if (config == null) {
			return;
		}
		try {
			Process p = new ProcessBuilder("prosodyctl", "--config", config, "register", String.valueOf(uid), "localhost", token)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			p.waitFor(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			System.err.println("xmpp: cannot set the password of " + uid + ": " + e);
		}
	}
}

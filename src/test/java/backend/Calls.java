/*
 * Test helpers that start a Server and talk to it with plain HTTP GETs to 127.0.0.1. get builds a
 * query string from key/value pairs. as prepends uid and token so a call runs as a signed-in user.
 * fetch reads the body even for error codes. register creates a device account, completes it with
 * an email, and returns the attachment holding uid and token.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** GET requests to a backend started in this JVM (plain http; the rules do not depend on TLS). */
final class Calls {
	private Calls() {
	}

	static Server server() throws Exception {
		// Port 0 is passed, and fetch builds every URL from s.port(), so no test hard-codes a
		// port.
		Server s = new Server(0, null, null);
		s.start();
		return s;
	}

	/** GET path?uid=..&token=..&k=v&... as that signed-in user, and the JSON answer. */
	static JsonObject as(Server s, Object uid, Object token, String path, Object... kv) throws Exception {
		// The uid and token pairs take the first four slots. For example, a kv of length 4 gives 8
		// entries: uid, token, then the caller's two pairs.
		Object[] all = new Object[kv.length + 4];
		all[0] = "uid";
		all[1] = uid;
		all[2] = "token";
		all[3] = token;
		System.arraycopy(kv, 0, all, 4, kv.length);
		return get(s, path, all);
	}

	/** GET path?k=v&... and the JSON answer. */
	static JsonObject get(Server s, String path, Object... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		// Walks the arguments in pairs; a trailing key with no value is dropped. Values are
		// URL-encoded as UTF-8 but keys are not, so ("a", 1, "b", "x y") gives ?a=1&b=x+y.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		return JsonParser.parseString(new String(fetch(s, path + q), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static byte[] fetch(Server s, String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + s.port() + pathAndQuery).openConnection();
		// For codes of 400 and up, getInputStream throws, so the error stream is read instead and
		// its JSON body still parses.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toByteArray();
		}
	}

	/** A device account registered with the email: {uid, token}. */
	static JsonObject register(Server s, String imsi, String email, int gender) throws Exception {
		// The first step yields a device uid and token for the imsi. The second registers that
		// device with the email and answers with the account's uid and token.
		JsonObject dev = get(s, "/beautyinit.json", "imsi", imsi, "name", "defaultname").getAsJsonObject("attachment");
		return get(s, "/regist/endreg.json", "uid", dev.get("uid").getAsLong(), "token", dev.get("token").getAsString(),
				"email", email, "pwd", "secret1", "nick", "nick" + imsi, "gender", gender, "birth", "1995-01-01")
				.getAsJsonObject("attachment");
	}
}

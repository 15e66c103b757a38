// Stands in for the app's backend server: its link to the XMPP server (prosody, stubs/xmpp/prosody.cfg.lua).
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The XMPP server that getXmpp.json names. The app logs in there as its uid with its token, so each new token
 * becomes that account's password (prosodyctl register writes the account, new or not). Pushes go out as the
 * component push.localhost (XEP-0114): a message to uid@localhost whose body is the JSON payload.
 */
final class Xmpp {
	static volatile String config;
	/** The uids this backend has given a password. */
	private static final Set<Long> known = ConcurrentHashMap.newKeySet();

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
			if (known.add(uid)) {
				// a uid new to this backend drops what an earlier run left under it on the server (offline pushes)
				prosodyctl("deluser", uid + "@localhost");
			}
			prosodyctl("register", String.valueOf(uid), "localhost", token);
		} catch (Exception e) {
			System.err.println("xmpp: cannot set the password of " + uid + ": " + e);
		}
	}

	private static void prosodyctl(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList("prosodyctl", "--config", config));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		p.waitFor(20, TimeUnit.SECONDS);
	}

	/**
	 * Sends one push payload to the user; the server keeps it while the user is offline. The server takes one
	 * connection of the component at a time (backends of other runs may share it), so each push connects, sends
	 * and closes, and waits a little while another holds the component.
	 */
	static synchronized void push(long uid, Map<String, Object> body) {
		if (config == null) {
			return;
		}
		String stanza = "<message from='push.localhost' to='" + uid + "@localhost'><body>"
				+ escape(Json.write(body)) + "</body></message></stream:stream>";
		for (int attempt = 0;; attempt++) {
			try (Socket socket = connect()) {
				socket.getOutputStream().write(stanza.getBytes(StandardCharsets.UTF_8));
				socket.getOutputStream().flush();
				// the server closes its stream once it has taken the message
				try {
					while (socket.getInputStream().read(new byte[4096]) >= 0) {
						// dropped
					}
				} catch (IOException sent) {
					// sent already: not sent again
				}
				return;
			} catch (IOException e) {
				if (attempt == 50) {
					System.err.println("xmpp: cannot push to " + uid + ": " + e);
					return;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private static Socket connect() throws IOException {
		Socket socket = new Socket("127.0.0.1", 5347);
		try {
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			out.write(("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams'"
					+ " to='push.localhost'>").getBytes(StandardCharsets.UTF_8));
			out.flush();
			String id = read(in, Pattern.compile("<stream:stream[^>]*\\sid=['\"]([^'\"]+)['\"]")).group(1);
			out.write(("<handshake>" + sha1(id + "tiger-push") + "</handshake>").getBytes(StandardCharsets.UTF_8));
			out.flush();
			read(in, Pattern.compile("<handshake\\s*/>|<handshake>\\s*</handshake>"));
			return socket;
		} catch (IOException e) {
			socket.close();
			throw e;
		}
	}

	/** Reads until the pattern matches what came so far; a stream error or the end of the stream fails. */
	private static Matcher read(InputStream in, Pattern p) throws IOException {
		StringBuilder got = new StringBuilder();
		byte[] buf = new byte[4096];
		while (true) {
			int n = in.read(buf);
			if (n < 0) {
				throw new IOException("stream closed: " + got);
			}
			got.append(new String(buf, 0, n, StandardCharsets.UTF_8));
			Matcher m = p.matcher(got);
			if (m.find()) {
				return m;
			}
			if (got.indexOf("stream:error") >= 0) {
				throw new IOException("refused: " + got);
			}
		}
	}

	private static String sha1(String s) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

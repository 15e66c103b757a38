// Stands in for the app's backend server (the HTTP API on ApiUrls/http.Constants paths and the upload server), run in its own JVM (JDK only).
package backend;

/**
 * java -cp target/classes backend.Main KEYSTORE PASSWORD [--port N] [--log] [--exit-with-stdin] [--xmpp-config FILE]
 * <p>
 * Serves http and https on one port of 127.0.0.1 (a free one unless --port is given) and prints
 * "PORT n" once it listens; the app's setting tiger.host is then "127.0.0.1:n". --log prints each
 * request and answer on stderr; --exit-with-stdin ends the server when its stdin closes (the
 * forking JVM went away); --xmpp-config names the prosody config of the XMPP server that getXmpp.json hands out.
 */
public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: backend.Main KEYSTORE PASSWORD [--port N] [--log] [--exit-with-stdin]");
			System.exit(2);
		}
		int port = 0;
		boolean log = false, exitWithStdin = false;
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("--port") && i + 1 < args.length) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--log")) {
				log = true;
			} else if (args[i].equals("--xmpp-config") && i + 1 < args.length) {
				Xmpp.config = args[++i];
			} else if (args[i].equals("--exit-with-stdin")) {
				exitWithStdin = true;
			}
		}
		Server server = new Server(port, args[0], args[1]);
		if (log) {
			server.setLog(System.err);
		}
		server.start();
		System.out.println("PORT " + server.port());
		System.out.flush();
		if (exitWithStdin) {
			while (System.in.read() >= 0) {
				// keep serving
			}
			server.close();
			System.exit(0);
		}
		Thread.currentThread().join();
	}
}

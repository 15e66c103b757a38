package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the backend replacement (backend.Main) once per JVM in a JVM of its own, points the
 * app's setting tiger.host at it and stops it when this JVM ends. Its key is the keystore that
 * javax.net.ssl.trustStore names (the build's target/backend.p12), so this JVM trusts it. Starts the XMPP
 * server (prosody with stubs/xmpp/prosody.cfg.lua) too where prosody is installed and none listens yet.
 */
public final class LocalBackend {
	/**
	 * Static fields exist once per class loader, so each sandbox has its own copy; the system
	 * property is what they share.
	 */
	private static String host;
	private static Process process;

	private LocalBackend() {
	}

	/**
	 * synchronized so two threads of one class loader cannot both launch a backend.
	 */
	public static synchronized String start() {
		if (host != null) {
			return host;
		}
		if (System.getProperty("tiger.host") != null) {
			// started from another class loader of this JVM (another Robolectric sandbox)
			return host = System.getProperty("tiger.host");
		}
		try {
			String xmpp = startXmpp();
			String keystore = System.getProperty("javax.net.ssl.trustStore", "target/backend.p12");
			String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
			List<String> cmd = new ArrayList<String>();
			cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
			// runs side by side on one machine share the XMPP server: each gets its own range of uids
			cmd.add("-Dtiger.uid.base=" + (10001 + ProcessHandle.current().pid() % 1000 * 1000));
			cmd.add("-cp");
			cmd.add(classesDir());
			cmd.add("backend.Main");
			cmd.add(keystore);
			cmd.add(password);
			cmd.add("--exit-with-stdin");
			if (xmpp != null) {
				cmd.add("--xmpp-config");
				cmd.add(xmpp);
			}
			if (Boolean.getBoolean("tiger.backend.log")) {
				cmd.add("--log");
			}
			// Only stderr is inherited; stdout stays a pipe because the port line is read from it.
			process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			// Lines before the port line are skipped; if the stream ends first the child has
			// exited, and its exit code goes into the exception.
			while ((line = out.readLine()) != null && !line.startsWith("PORT ")) {
				// wait for the port
			}
			if (line == null) {
				throw new IllegalStateException("backend exited with " + process.waitFor());
			}
			final Process p = process;
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			host = "127.0.0.1:" + line.substring(5).trim();
			System.setProperty("tiger.host", host);
			return host;
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the backend", e);
		}
	}

	/** Starts prosody unless it already listens on 127.0.0.1:5222; returns its config, or null without prosody. */
	private static String startXmpp() throws Exception {
		File config = new File("stubs/xmpp/prosody.cfg.lua").getAbsoluteFile();
		// Without the config file or an executable /usr/bin/prosody, no XMPP server starts and the
		// backend gets no --xmpp-config.
		if (!config.isFile() || !new File("/usr/bin/prosody").canExecute()) {
			return null;
		}
		if (!listening()) {
			new File("/tmp/tiger-prosody").mkdirs();
			final Process p = new ProcessBuilder("prosody", "-F", "--config", config.getPath())
					.redirectErrorStream(true).redirectOutput(new File("/tmp/tiger-prosody/stdout.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Waits at most 100 times 100 ms, about ten seconds, and returns the config path even
			// if prosody still does not answer.
			for (int i = 0; i < 100 && !listening(); i++) {
				Thread.sleep(100);
			}
		}
		return config.getPath();
	}

	private static boolean listening() {
		// Only a successful TCP connect counts; the socket is closed at once.
		try (Socket s = new Socket("127.0.0.1", 5222)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The class path entry (a directory) that holds backend/Main.class. */
	private static String classesDir() throws Exception {
		URL url = LocalBackend.class.getClassLoader().getResource("backend/Main.class");
		if (url != null && "file".equals(url.getProtocol())) {
			File f = new File(url.toURI());
			// From .../backend/Main.class two parent steps reach the class path root, so
			// target/test-classes/backend/Main.class gives target/test-classes.
			return f.getParentFile().getParentFile().getPath();
		}
		// When the class was not found as a plain file, each java.class.path entry is checked for
		// a backend/Main.class file.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (new File(entry, "backend/Main.class").isFile()) {
				return entry;
			}
		}
		throw new IllegalStateException("backend/Main.class is not on the class path");
	}
}

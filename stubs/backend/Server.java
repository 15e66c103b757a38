// Stands in for the app's backend server: the listener that serves http and https on one port (JDK only).
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Listens on 127.0.0.1. A connection whose first byte is 0x16 (a TLS handshake) is wrapped in TLS
 * with the keystore's key; any other is plain HTTP. Requests are routed by path alone, so
 * "http://" and "https://" reach the same route.
 */
public final class Server implements Closeable {
	/** A route that reads the request body itself (the upload stream). */
	public interface StreamRoute {
		Object answer(Req r, InputStream body, long length) throws Exception;
	}

	/** A binary answer (a stored file). */
	public static final class Bytes {
		final String type;
		final byte[] data;

		public Bytes(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	private final ServerSocket socket;
	private final SSLSocketFactory tls;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Api.Route> routes = new HashMap<String, Api.Route>();
	private final Map<String, StreamRoute> streamRoutes = new HashMap<String, StreamRoute>();
	private Api.Route prefixRoute;
	private String prefix;
	public final Store store;
	private volatile PrintStream log;

	/** Binds 127.0.0.1:port (0 = a free port); keystore may be null for plain HTTP only. */
	public Server(int port, String keystore, String password) throws Exception {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		tls = keystore == null ? null : tlsFactory(keystore, password);
		store = new Store("127.0.0.1:" + socket.getLocalPort());
		Account.routes(this);
		Upload.routes(this);
		ProfileTrends.routes(this);
		Beiwo.routes(this);
		Chatroom.routes(this);
		Messages.routes(this);
		GiftsRanks.routes(this);
		EventsAlbums.routes(this);
		Games.routes(this);
		Sharing.routes(this);
		Home.routes(this);
		Push.routes(this);
	}

	private static SSLSocketFactory tlsFactory(String keystore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx.getSocketFactory();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void setLog(PrintStream log) {
		this.log = log;
	}

	/** Serves path (the part before any '?'); a second registration of a path is a mistake. */
	public void route(String path, Api.Route r) {
		if (routes.put(path, r) != null || streamRoutes.containsKey(path)) {
			throw new IllegalStateException("route twice: " + path);
		}
	}

	/** Hands an already served path to the route that wrap makes of it (an area answering one kind of its requests). */
	void reroute(String path, java.util.function.UnaryOperator<Api.Route> wrap) {
		routes.put(path, wrap.apply(java.util.Objects.requireNonNull(routes.get(path), path)));
	}

	public void streamRoute(String path, StreamRoute r) {
		if (streamRoutes.put(path, r) != null || routes.containsKey(path)) {
			throw new IllegalStateException("route twice: " + path);
		}
	}

	/** Serves every path under the prefix (stored files). */
	public void prefixRoute(String prefix, Api.Route r) {
		this.prefix = prefix;
		this.prefixRoute = r;
	}

	/** Accepts connections on a background thread. */
	public void start() {
		Thread t = new Thread(this::acceptLoop, "backend-accept");
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
		pool.shutdownNow();
	}

	private void serve(Socket raw) {
		try (Socket closeRaw = raw) {
			raw.setSoTimeout(60000);
			InputStream rin = raw.getInputStream();
			int first = rin.read();
			if (first < 0) {
				return;
			}
			Socket s = raw;
			InputStream in;
			if (first == 0x16 && tls != null) {
				s = tls.createSocket(raw, new ByteArrayInputStream(new byte[] { (byte) first }), true);
				in = new BufferedInputStream(s.getInputStream());
			} else {
				in = new BufferedInputStream(new PrefixedStream(first, rin));
			}
			try (Socket closeS = s) {
				handle(in, s.getOutputStream());
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private void handle(InputStream in, OutputStream out) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty()) {
			return;
		}
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			return;
		}
		Req r = new Req(parts[0], parts[1]);
		String h;
		while ((h = readLine(in)) != null && !h.isEmpty()) {
			int c = h.indexOf(':');
			if (c > 0) {
				r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
		}
		if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		long length = -1;
		try {
			length = Long.parseLong(r.headers.getOrDefault("content-length", "-1"));
		} catch (NumberFormatException e) {
			// no length
		}
		Object answer;
		int code = 200;
		try {
			StreamRoute sr = streamRoutes.get(r.path);
			if (sr != null) {
				answer = sr.answer(r, in, length);
			} else {
				readBody(r, in, length);
				Api.Route route = routes.get(r.path);
				if (route == null && prefix != null && r.path.startsWith(prefix)) {
					route = prefixRoute;
				}
				if (route == null) {
					code = 404;
					answer = Api.fail(Api.NOT_FOUND, "no route " + r.path);
				} else {
					synchronized (store) {
						answer = route.answer(r);
					}
				}
			}
		} catch (Api.Fail f) {
			answer = Api.fail(f.status, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = Api.fail(500, String.valueOf(e));
		}
		if (answer == null) {
			code = 404;
			answer = Api.fail(Api.NOT_FOUND, "not found");
		}
		byte[] body;
		String type;
		if (answer instanceof Bytes) {
			body = ((Bytes) answer).data;
			type = ((Bytes) answer).type;
		} else {
			body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		}
		PrintStream l = log;
		if (l != null) {
			l.println(r.method + " " + r.path + " " + r.params + " -> " + (answer instanceof Bytes ? body.length + " bytes" : new String(body, StandardCharsets.UTF_8)));
		}
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Error") + "\r\n"
				+ "Content-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		if (!"HEAD".equals(r.method)) {
			out.write(body);
		}
		out.flush();
	}

	private static void readBody(Req r, InputStream in, long length) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
			String size;
			while ((size = readLine(in)) != null) {
				int semi = size.indexOf(';');
				int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
				if (n == 0) {
					while ((size = readLine(in)) != null && !size.isEmpty()) {
						// trailers
					}
					break;
				}
				copy(in, b, n);
				readLine(in);
			}
		} else if (length > 0) {
			copy(in, b, length);
		}
		r.body = b.toByteArray();
		String type = r.headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			r.parseForm(new String(r.body, StandardCharsets.UTF_8));
		} else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			int semi = boundary.indexOf(';');
			r.parseMultipart(semi < 0 ? boundary : boundary.substring(0, semi));
		}
	}

	private static void copy(InputStream in, ByteArrayOutputStream b, long n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int k = in.read(buf, 0, (int) Math.min(buf.length, n));
			if (k < 0) {
				break;
			}
			b.write(buf, 0, k);
			n -= k;
		}
	}

	/** A line of ISO-8859-1 text without its CRLF; null at the end of the stream. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				int n = sb.length();
				return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
			}
			sb.append((char) c);
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/** The stream with the byte already read put back in front. */
	private static final class PrefixedStream extends InputStream {
		private int first;
		private final InputStream rest;

		PrefixedStream(int first, InputStream rest) {
			this.first = first;
			this.rest = rest;
		}

		@Override
		public int read() throws IOException {
			if (first >= 0) {
				int b = first;
				first = -1;
				return b;
			}
			return rest.read();
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (first >= 0) {
				b[off] = (byte) first;
				first = -1;
				return 1;
			}
			return rest.read(b, off, len);
		}
	}
}

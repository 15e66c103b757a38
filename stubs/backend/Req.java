// Stands in for the app's backend server: one parsed HTTP request (JDK only).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Method, path, headers and the parameters of the query string and of a form body. */
public final class Req {
	public final String method;
	public final String path;
	public final Map<String, String> headers = new HashMap<String, String>();
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Files of a multipart body, by field name. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public byte[] body = new byte[0];

	public Req(String method, String target) {
		this.method = method;
		// An absolute target ("http://host/path?q") keeps only its path and query.
		int scheme = target.indexOf("://");
		if (scheme >= 0) {
			int slash = target.indexOf('/', scheme + 3);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int q = target.indexOf('?');
		this.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			parseForm(target.substring(q + 1));
		}
	}

	public void parseForm(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** Reads a multipart/form-data body: text parts become params, parts with a filename files. */
	void parseMultipart(String boundary) throws UnsupportedEncodingException {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, "ISO-8859-1");
			int dataEnd = next - 2;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					files.put(name, data.toByteArray());
				} else {
					params.put(name, new String(data.toByteArray(), "UTF-8"));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public boolean has(String key) {
		String v = params.get(key);
		return v != null && !v.isEmpty();
	}

	/** The parameter, or "" when it is absent. */
	public String str(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** The parameter as a number, or def when it is absent or not a number. */
	public long num(String key, long def) {
		try {
			return Long.parseLong(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** s as a number, or 0. */
	public static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int integer(String key, int def) {
		return (int) num(key, def);
	}
}

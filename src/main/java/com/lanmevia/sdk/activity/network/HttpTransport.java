/*
 * Sends a request body to the server by POST and wraps the reply text and its Body-Sign response
 * header in a NetResponse. sendRequest picks one of two paths for each call. When usesProxy()
 * reports a non-Wi-Fi network with a system proxy host, postJson posts JSON through Apache
 * HttpClient. Otherwise openPostConnection opens an HttpURLConnection, and getResponseStream and
 * readText read the reply from it. Both paths put the base from the tiger.pay.host system property
 * in front of the path and use 20-second connect and read timeouts. The live connection, client
 * and response are kept in instance fields, so one instance serves one request at a time.
 */
package com.lanmevia.sdk.activity.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmevia.sdk.activity.response.BaseResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接 核心类
 */
public final class HttpTransport {
	/**
	 * Connection of the last direct request; sendRequest reads its Body-Sign header after the body
	 * and clears it after a failure.
	 */
	private HttpURLConnection connection = null;
	/*** 输入流 */
	private InputStream inputStream = null;
	/**
	 * Last built result; sendRequest sets it to null whenever it catches an error, so a failed
	 * call never returns the previous reply.
	 */
	private NetResponse result = null;

	private HttpClient client = null;
	private HttpPost post = null;
	/**
	 * Last Apache response, kept so sendRequest can read its Body-Sign header after postJson has
	 * returned the body text.
	 */
	private HttpResponse response = null;

	/**
	 * Used only by usesProxy to reach the connectivity service.
	 */
	private Context context = null;

	public HttpTransport(Context c) {
		context = c;
	}

	/**
	 * 从连接获取InputStream
	 * 
	 * @param conn
	 *            连接
	 * @return 输入流
	 * @throws IOException
	 */
	private InputStream getResponseStream(final HttpURLConnection conn)
			throws IOException {

		try {
			// Only 200 and 302 give the body stream; any other code, for example 500, is thrown as
			// an IOException that carries the code.
			int iCode = conn.getResponseCode();
			if (iCode == HttpURLConnection.HTTP_OK
					|| iCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				inputStream = conn.getInputStream();
			} else {
				throw new IOException(
						"connecting to the server error occurs,response code = "
								+ iCode);
			}

		} catch (IOException e) {
			e.toString();
			// 出错时关闭已打开的输入流
			try {
				// Closes and forgets any stream left in the field so the next call starts without
				// one, then rethrows so the caller sees the failure.
				if (inputStream != null) {
					inputStream.close();
				}
				inputStream = null;
			} catch (Exception innerex) {
				e.toString();
			}
			throw e;
		}
		return inputStream;
	}

	/**
	 * 流转化为文本
	 * 
	 * @param stream
	 *            输入流
	 * @return 转化后的文本
	 */
	private static String readText(InputStream stream) {
		try {
			// Lines are appended without separators, so a body of "a\nb" comes back as "ab". The
			// reader uses the platform default charset, and a null stream or a read error gives
			// null.
			if (stream != null) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(stream));
				StringBuffer sb = new StringBuffer();
				String line = new String("");
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			}

		} catch (Exception e) {
			e.toString();
		}
		return null;
	}

	/**
	 * 使用Http Post协议连接
	 * 
	 * @param url
	 *            接口路径
	 * @param headers
	 *            http Header
	 * @param aBody
	 *            http Body byte数组
	 * @param urls
	 *            若给出则使用第一个作为完整目标url
	 * @return HttpUrlConnection
	 */
	private HttpURLConnection openPostConnection(String url,
			Hashtable headers, byte[] aBody, String... urls) {
		// 接口地址
		url = System.getProperty("tiger.pay.host", "http://203.0.113.10:3001/") + url;

		// The tiger.pay.host base, or its default, has already been put in front of the path; a
		// first extra url replaces the whole result, so it must be absolute.
		if (urls != null && urls.length > 0) {
			url = urls[0];
		}
		HttpURLConnection conn = null;
		OutputStream outputStream = null;
		try {
			// Goes through the system default proxy only under the same rule that sendRequest
			// uses: a non-Wi-Fi network with a proxy host set.
			if (usesProxy()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(
								android.net.Proxy.getDefaultHost(),
								android.net.Proxy.getDefaultPort()));
				conn = (HttpURLConnection) new URL(url)
						.openConnection(proxy);

			} else {
				conn = (HttpURLConnection) new URL(url)
						.openConnection();

			}
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			if (headers != null) {
				Enumeration enumeration = headers.keys();
				while (enumeration.hasMoreElements()) {
					Object key = enumeration.nextElement();
					// Every table value is written under the Body-Sign name, whatever its key;
					// setRequestProperty replaces, so only the last enumerated value is sent.
					// SendRequestTask supplies a single entry.
					conn.setRequestProperty("Body-Sign",
							(String) headers.get((String) key));
				}
			}
			// Without a body, no output stream is opened and no Content-Length is set. Writing the
			// body sends the request headers, so every property must be set before this point.
			if (aBody != null) {
				conn.setRequestProperty("Content-Length",
						Integer.toString(aBody.length));
				outputStream = conn.getOutputStream();
				// 添加请求体数据
				outputStream.write(aBody, 0, aBody.length);
			}

		} catch (Exception ex) {
			ex.toString();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException innerex) {
					innerex.toString();
				}
			}
		}
		// An exception while opening or writing is swallowed here, so the caller can receive a
		// null or partly set-up connection.
		return conn;
	}

	private boolean usesProxy() {
		boolean bTure = false;
		// 判断是否使用WIFI(无线热点)连接互联网
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network also falls through to the proxy check, so with no network info the
		// result depends only on whether a default proxy host is set.
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if ((info != null)
				&& (info.getType() == ConnectivityManager.TYPE_WIFI)) {
			// WIFI连接不使用代理
			bTure = false;
		} else {
			String host = android.net.Proxy.getDefaultHost();
			if (host != null) {
				bTure = true;
			}
		}
		return bTure;
	}

	/**
	 * 发送json数据
	 * 
	 * @param url
	 *            目标url
	 * @param body
	 *            请求体
	 * @return 字符串形式返回
	 */
	private String postJson(String url, String body, Hashtable headers) {
		post = new HttpPost(url);
		HttpParams params = new BasicHttpParams();
		params.setParameter("charset", "UTF-8");
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		// A new client is built for each call; its only timeouts are the 20-second connect and
		// socket timeouts set above.
		client = new DefaultHttpClient(params);
		try {
			post.addHeader("Content-Type", "application/json");
			post.addHeader("charset", HTTP.UTF_8);
			post.setEntity(new StringEntity(body.toString(), HTTP.UTF_8));
			if (headers != null) {
				for (Enumeration e = headers.keys(); e
						.hasMoreElements();) {
					Object key = e.nextElement();
					String retuenString = (String) headers.get((String) key);
					// As in openPostConnection, each value goes under Body-Sign and setHeader
					// replaces the previous one, so only the last enumerated value is sent.
					post.setHeader("Body-Sign", retuenString);

				}
			}
			response = client.execute(post);
			// Any status other than 200 returns null. An exception is rethrown unchecked, and
			// sendRequest catches it and then returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				return result;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/**
	 * 发送请求
	 * 
	 * @param url
	 *            接口路径
	 * @param body
	 *            请求体
	 * @param headers
	 *            请求头
	 * @return 响应数据包,失败时返回null
	 */
	public final NetResponse sendRequest(String url, String body,
			Hashtable headers) {

		String fullUrl = System.getProperty("tiger.pay.host", "http://203.0.113.10:3001/") + url;

		// The joined URL must contain "://" and start with "http". This check runs before the try,
		// so the IllegalArgumentException reaches the caller instead of becoming a null result.
		if (fullUrl.indexOf("://") == -1) {
			throw new IllegalArgumentException(fullUrl
					+ " is not an right http url,no '://'");
		} else if (!fullUrl.startsWith("http")) {
			throw new IllegalArgumentException(fullUrl
					+ " is not an right http url,no \"http\"");
		}
		String logurl = "httpPost:" + fullUrl + body;
		try {
			if (usesProxy()) {
				String webString = postJson(fullUrl, body, headers);
				// 判断是否收到了数据,并构造数据
				BaseResponse b = new BaseResponse();
				b.parseBody(webString);
				// A reply that BaseResponse parses as type 32768 is returned as content only, with
				// that type and no signature header.
				if (b.type == 32768) {
					NetResponse r = new NetResponse(webString);
					r.setType(32768);
					return r;
				}
				// 只需要第一个签名头
				String header = this.response.getHeaders("Body-Sign")[0]
						.getValue();
				result = new NetResponse(header, webString);

			} else {
				byte[] req = body.getBytes("UTF-8");
				// Passes the path without the base, because openPostConnection adds the host base
				// itself.
				connection = openPostConnection(url, headers, req);
				String logConn = "httpConn:" + connection;
				InputStream inputStream = getResponseStream(connection);
				if (connection == null) {
					return null;
				}
				String webString = readText(inputStream);

				// 判断是否收到了数据,并构造数据
				BaseResponse b = new BaseResponse();
				b.parseBody(webString);
				if (b.type == 32768) {
					NetResponse r = new NetResponse(webString);
					r.setType(32768);
					return r;
				}
				String header = connection.getHeaderField("Body-Sign");
				result = new NetResponse(header, webString);
			}

		} catch (Exception ex) {
			ex.toString();
			// Any failure on either path ends here: the connection is disconnected and dropped,
			// and null is returned.
			result = null;
			try {
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception innerex) {
				ex.toString();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				connection = null;
			}
		}

		// 返回结果数据包
		return result;
	}
}

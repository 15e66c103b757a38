/*
 * Sends one request to the payment gateway and wraps the reply in an HttpResult. request picks the
 * transport from the network type: on Wi-Fi, openPost sends over HttpURLConnection, openStream
 * checks the status and readText collects the body; otherwise postJson sends the JSON through
 * Apache HttpClient. Both paths send the caller's Body-Sign header and read the reply's Body-Sign
 * back. Connection, stream and response are kept in instance fields so request can reach them
 * after the helpers return.
 */
package com.fentenix.mpay.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentenix.mpay.dispatch.PaySdkLoader;
import com.fentenix.mpay.tools.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpTransport {
	/**
	 * Static, so shared by all instances; request resets it on every call before openPost appends
	 * the request path to it.
	 */
	private static String baseUrl = null;

	private HttpURLConnection connection = null;
	private InputStream inputStream = null;
	private HttpResult result = null;

	private HttpClient httpClient = null;
	private HttpPost httpPost = null;
	private HttpResponse httpResponse = null;

	/**
	 * Only HTTP 200 or 302 yield a stream; any other code, e.g. 404, becomes an IOException. On
	 * failure the stream field is closed and cleared, then the exception is rethrown.
	 */
	private InputStream openStream(HttpURLConnection connection)
			throws IOException {
		try {
			int responseCode = connection.getResponseCode();
			if ((responseCode != HttpURLConnection.HTTP_OK)
					&& (responseCode != HttpURLConnection.HTTP_MOVED_TEMP)) {
				throw new IOException(
						"connecting to the server error occurs,response code = "
								+ responseCode);
			}

			inputStream = connection.getInputStream();
		} catch (IOException e) {
			Logger.info(e.toString(), e.toString());

			try {
				if (inputStream != null) {
					inputStream.close();
				}

				inputStream = null;
			} catch (Exception ex) {
				Logger.info(e.toString(), e.toString());
			}

			throw e;
		}

		return inputStream;
	}

	/**
	 * readLine drops line breaks, so "a\nb" comes back as "ab". Returns null for a null stream or
	 * on a read error, which is logged, not thrown.
	 */
	private static String readText(InputStream inputStream) {
		String line = null;

		if (inputStream != null) {
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, HTTP.UTF_8));
				StringBuffer textBuffer = new StringBuffer();

				line = new String("");
				while ((line = bufferedReader.readLine()) != null) {
					textBuffer.append(line);
				}

				line = textBuffer.toString();
				return line;
			} catch (Exception e) {
				Logger.info(e.toString(), e.toString());
			}
		}

		return null;
	}

	/**
	 * A non-empty urlStrings replaces baseUrl plus requestPath with its first element. Exceptions
	 * are logged rather than thrown, so the returned connection may be null or only partly set up;
	 * the body stream is closed in finally either way.
	 */
	private static HttpURLConnection openPost(String requestPath,
			Hashtable headers, byte[] content, String... urlStrings) {
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		java.net.URL url = null;
		String strUrl = baseUrl + requestPath;
		if (urlStrings != null && urlStrings.length > 0)
			strUrl = urlStrings[0];
		try {
			if (isMobileNetwork()) {
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP,
						new java.net.InetSocketAddress(
								android.net.Proxy.getDefaultHost(),
								android.net.Proxy.getDefaultPort()));
				url = new URL(strUrl);
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				url = new URL(strUrl);
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/octet-stream");
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);

			if (headers != null) {
				Enumeration pathEnum = headers.keys();
				while (pathEnum.hasMoreElements()) {
					// Every entry goes out under the Body-Sign name whatever its key, and each
					// call replaces the previous value, so only the last value enumerated is sent.
					String key = (String) pathEnum.nextElement();
					connection.setRequestProperty("Body-Sign", (String) headers.get(key));
				}
			}

			if (content != null) {
				// Counts bytes, not characters: request encodes the body as UTF-8, so three
				// Chinese characters give 9.
				connection.setRequestProperty("Content-Length",
						Integer.toString(content.length));
				outputStream = connection.getOutputStream();
				outputStream.write(content, 0, content.length);
			}
		} catch (Exception e) {
			Logger.info(e.toString(), e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				Logger.info(e.toString(), e.toString());
			}
		}

		return connection;
	}

	/**
	 * True whenever the active network is not Wi-Fi, including when there is no active network.
	 * PaySdkLoader's appContext must already be set.
	 */
	private static boolean isMobileNetwork() {

		ConnectivityManager connectivityManager = (ConnectivityManager) PaySdkLoader
				.getInstance().appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the body only for status 200 and null for any other status. Exceptions are logged
	 * and rethrown wrapped in RuntimeException, which request's catch absorbs. The response stays
	 * in httpResponse so request can read its Body-Sign header.
	 */
	private String postJson(String url, String json, Hashtable headers) {

		httpPost = new HttpPost(url);
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter("charset", "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
		httpClient = new DefaultHttpClient(httpParams);

		try {
			httpPost.addHeader("Content-Type", "application/json");
			httpPost.addHeader("charset", "UTF-8");
			StringEntity postEntity = new StringEntity(json.toString(), "UTF-8");
			httpPost.setEntity(postEntity);

			if (headers != null) {
				Enumeration pathEnum = headers.keys();
				while (pathEnum.hasMoreElements()) {
					String key = (String) pathEnum.nextElement();
					String index = (String) headers.get(key);
					httpPost.setHeader("Body-Sign", index);
				}
			}

			// 请求发送和服务器返回
			httpResponse = httpClient.execute(httpPost);
			// 检查请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 做必须的应答处理
				String entityStr = EntityUtils.toString(httpResponse
						.getEntity());
				return entityStr;
			}

		} catch (Exception e) {
			Logger.info(e.toString(), e.toString());
			throw new RuntimeException(e);
		}
		return null;
	}

	public final HttpResult request(String requestPath, String requestContent,
			Hashtable headers) throws IOException {
		boolean isNetWork = isMobileNetwork();
		byte[] content = null;
		baseUrl = System.getProperty("tiger.mpay.host", "http://gateway.example:8084/");
		String responseBody = null;

		String url = baseUrl + requestPath;
		int index = url.indexOf("://");
		if (index == -1) {
			throw new IllegalArgumentException(url
					+ " is not an right http url,no '://'");
		} else if ((!url.startsWith("http"))) {
			throw new IllegalArgumentException(url
					+ " is not an right http url,no \"http\"");
		}

		try {
			// isNetWork is true off Wi-Fi, so this is the Wi-Fi branch.
			if (!isNetWork) {
				content = requestContent.getBytes(HTTP.UTF_8);
				connection = openPost(requestPath, headers, content);
				inputStream = openStream(connection);
				if (connection == null) {
					return null;
				}
				responseBody = readText(inputStream);
			} else{
				responseBody = postJson(baseUrl + requestPath, requestContent,
						headers);
			}	
			ResponseHeader header = new ResponseHeader();
			header.parse(responseBody);
			// Status 32768 returns an HttpResult built from the body alone and parsed; any other
			// status pairs the body with the reply's Body-Sign value.
			if (header.status == 32768) {
				HttpResult encrypted = new HttpResult(responseBody);
				encrypted.parse();
				return encrypted;
			} else {
				String bodySign=null;
				if (!isNetWork) {
					bodySign = connection.getHeaderField("Body-Sign");
				}else{
					// A reply without a Body-Sign header makes h[0] throw, which the catch below
					// handles.
					Header[] h = httpResponse.getHeaders("Body-Sign");
					bodySign = h[0].getValue();
				}
				result = new HttpResult(bodySign, responseBody);
			}
		} catch (Exception e) {
			Logger.info(e.toString(), e.toString());
			try {
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception ex) {
				Logger.info(e.toString(), e.toString());
			} finally {
				if (connection != null) {
					connection.disconnect();
				}

				connection = null;
			}
		}

		return result;
	}

}

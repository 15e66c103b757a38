/*
 * Wraps one shared asynchronous HTTP client in static helpers. Each request method adds the
 * package name and the app token to the caller's params, resets the timeout to 60 seconds, sends
 * the request and logs the full URL. The string helpers strip or parse a query string, build an
 * https URL on the configured host, decode UTF-8 bytes and test whether a body looks like JSON.
 */
package com.solralix.tiger.api;

import android.content.Context;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class ApiClient {

	/**
	 * Every caller shares this one client, so the timeout, connection limit and SSL factory set
	 * below apply to all requests, and cancelRequests works through it too.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(60000);
		client.setMaxConnections(10);
		client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
	}

	public static String stripQuery(String url) {
		String[] parts = url.split("\\?");
		return parts[0];
	}

	public static String decodeUtf8(byte[] data) {
		String str = null;
		try {
			str = data == null ? null : new String(data, "UTF-8");
			if (str != null && str.startsWith("\uFEFF")) {
				str = str.substring(1);
			}
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		return str;
	}

	public static void cancelRequests(Context context) {
		client.cancelRequests(context, true);
	}

	public static void getFile(String url, FileAsyncHttpResponseHandler responseHandler) {		
		client.get(url, responseHandler);
	}
	public static void getWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The caller's params object is changed in place and keeps these entries after the call.
		params.put("pname", CrashManagerConstants.PACKAGENAME);
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		client.setTimeout(60000);
		client.get(url, params, responseHandler);
		Logger.info("url", AsyncHttpClient.getUrlWithQueryString(false, url, params));
	}
	
	public static RequestHandle getWithHandle(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
		params.put("pname", CrashManagerConstants.PACKAGENAME);
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		client.setTimeout(60000);
		Logger.info("url", AsyncHttpClient.getUrlWithQueryString(false, url, params));
		return client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		params.put("pname", CrashManagerConstants.PACKAGENAME);
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		client.setTimeout(60000);
		client.post(url, params, responseHandler);
		Logger.info("url", AsyncHttpClient.getUrlWithQueryString(false, url, params));
	}

	public static String buildUrl(String s) {
		String[] parts = s.split("\\?");
		return "https://" + ApiUrls.host + "/" + parts[0];
	}

	public static boolean hasQuery(String s) {
		return s.contains("?");
	}

	public static Map<String, String> parseQuery(String s) {
		Map<String, String> params = null;
		// Index 1 throws when s has no "?", so call hasQuery first. "a?x=1&y" gives {x=1, y=""}.
		// The split limit of 2 keeps any later "=" inside the value. Values are not URL-decoded,
		// and for a repeated key the last value wins.
		String[] query = s.split("\\?")[1].split("&");
		for (int i = 0; i < query.length; i++) {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			String[] pair = query[i].split("=", 2);
			params.put(pair[0], pair.length > 1 ? pair[1] : "");
		}

		return params;
	}

	public static boolean isJsonOrArray(String s) {
		// Only the first and last characters are checked, so "{abc}" passes without being parsed.
		return s != null
				&& !s.equals("")
				&&
				(
				(s.startsWith("{") && s.endsWith("}"))
						|| (s.startsWith("[") && s.endsWith("]"))
				);
	}

	public static boolean isJsonObject(String s) {
		return s != null
				&& !s.equals("")
				&&
				(
				(s.startsWith("{") && s.endsWith("}"))
				);
	}

}

/*
 * Blocking GET helpers over one lazily built Apache DefaultHttpClient. Its thread-safe connection
 * manager pools up to 30 connections, 10 per route, so many threads can share it. Both request
 * methods return the raw HttpResponse, or null when the request could not be executed. Callers
 * must read or close the entity so its pooled connection is released.
 */
package com.solralix.tiger.api;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class SyncHttpClient {

	private static HttpClient client;

	public static HttpResponse get(String url) {
		HttpGet get = new HttpGet();
		try {
			// On a malformed URL the request keeps no URI, so execute throws and the method
			// returns null.
			get.setURI(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		HttpClient httpClient = getClient();
		HttpResponse response = null;
		try {
			response = httpClient.execute(get);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	public static HttpResponse getWithHeader(String url,String header) {
		HttpGet get = new HttpGet();
		try {
			get.setURI(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		// Sends the caller's value under the header name ReVfInfo and is otherwise identical to
		// get.
		get.addHeader("ReVfInfo", header);
		HttpClient httpClient = getClient();
		HttpResponse response = null;
		try {
			response = httpClient.execute(get);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	// Create an HttpClient with the ThreadSafeClientConnManager.
	// This connection manager must be used if more than one thread will
	// be using the HttpClient.
	private static synchronized HttpClient getClient() {
		// Because the method is synchronized, the null check and the creation run as one step, so
		// concurrent first calls build only one client.
		if (client == null) {
			// 设置公共参数
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// Expect-continue only affects requests that carry a body.
			HttpProtocolParams.setUseExpectContinue(params, true);

			// 设置超时
			ConnManagerParams.setTimeout(params, 15000);
			// Waiting for a free pooled connection gives up after 15 s; the per-route cap is 10
			// and the total cap is 30.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new MaxConnPerRoute());
			ConnManagerParams.setMaxTotalConnections(params, 30);

			// 设置连接参数
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			// The connect timeout and the socket-read timeout are both 60 s.
			HttpConnectionParams.setSoTimeout(params, 60000);
			HttpConnectionParams.setTcpNoDelay(params, true);
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					sslSocketFactory == null ? PlainSocketFactory.getSocketFactory()
							: sslSocketFactory, 443));
			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params,
					schemeRegistry);
			client = new DefaultHttpClient(connectionManager, params);
		}
		return client;
	}
}

/*
 * Wraps one shared static async HTTP client for the app's requests. A static block sets a
 * 60-second timeout, a ten-connection cap and an SSL socket factory before any call is made. get
 * and getWithReturn add the package name and current token to the caller's params, send the
 * request and log the full URL. cancelReq cancels by Context, getGif fetches into a file handler,
 * and two helpers judge JSON shape only by the outer brackets.
 */
package com.solralix.tiger.http;

import android.content.Context;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class BeiBeiRestClient {

	/**
	 * Every static method uses this one instance, so any setting changed on it applies to all
	 * later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
        client.setTimeout(60000);
        client.setMaxConnections(10);
        SSLSocketFactory sf = null;
        try {
        	        // If this throws, the exception is ignored and sf is still null when handed to
        	        // the client below.
        	        sf = SSLSocketFactory.getSocketFactory();
        	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        } 
        client.setSSLSocketFactory(sf);

    }
    
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	// These keys are written into the caller's own params object, so params must not be null
    	// and the caller sees them added afterwards.
    	params.put("pname", CrashManagerConstants.PACKAGENAME);
    	params.put("token", SolraLixTigerApp.getInstance().getToken());
		// The timeout is set again on each call, so a change made elsewhere on the shared client
		// lasts only until the next get.
		client.setTimeout(60000);
        client.get(url, params,responseHandler);
        Logger.info("url", AsyncHttpClient.getUrlWithQueryString(false, url,params));
    }
    
    public static RequestHandle getWithReturn(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	params.put("pname", CrashManagerConstants.PACKAGENAME);
    	params.put("token", SolraLixTigerApp.getInstance().getToken());
		client.setTimeout(60000);
        Logger.info("url", AsyncHttpClient.getUrlWithQueryString(false, url,params));
        // The handle is returned so the caller can cancel this one request later.
        return client.get(url, params,responseHandler);
    }
    
    public static void cancelReq(Context context){
    	// The second argument lets requests already running be interrupted, not just queued ones.
    	client.cancelRequests(context, true);
    }
    
    /**
     * 下载GIF图片接口
     * @param url
     * @param responseHandler
     */
    public static void getGif(String url, FileAsyncHttpResponseHandler responseHandler){
    	// Unlike get, no pname or token is added, so the URL goes out exactly as given.
    	client.get(url, responseHandler);
    }
    
    /**
     * Only the first and last characters are checked: "[1,2]" and even "{oops}" pass, while "{x"
     * and "" fail.
     */
    public static boolean isGoodJson(String json) {
        return json != null && !json.equals("") && (
        		(json.startsWith("{") && json.endsWith("}")) || (
        		json.startsWith("[") && json.endsWith("]")));
}
    /**
     * Same check as isGoodJson, but only a brace-wrapped object passes, so "[1]" fails.
     */
    public static boolean isGoogObjectJson(String json) {
        return json != null && !json.equals("") && (
        		(json.startsWith("{") && json.endsWith("}")));
}
}

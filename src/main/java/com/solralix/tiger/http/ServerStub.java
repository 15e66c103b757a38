/*
 * Fetches URLs synchronously and turns the responses into strings or JSONObjects, with an offline
 * file cache keyed by URL as the fallback. The JSONRequest and StrRequest overloads try
 * getFromServer when asked, fall back to getFromLocal if nothing came back and local reading is
 * allowed, then save JSON-looking bodies through OfflineUtil. getLocalData reads only the cache,
 * getRule only the server, and buildURL assembles query strings.
 */
package com.solralix.tiger.http;

import android.util.Log;

import com.solralix.tiger.api.SyncHttpClient;
import com.solralix.tiger.utils.OfflineUtil;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;
import com.obvinor.beibei.crashmange.CrashManagerConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStub {
	/**
	 * 获取时间戳，时区GMT+8
	 * 
	 * @return
	 */
	public static String getTimeStamp() {
		String timestamp = null; // 时间戳
		// getTimeInMillis is epoch milliseconds, which do not depend on the calendar's zone, so
		// the GMT+8 setting does not change the value returned.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		long time = cal.getTimeInMillis();
		timestamp = String.valueOf(time);
		return timestamp;
	}
	/**
	 * 
	 * 
	 * @param paras
	 *            the request paras
	 * @param site
	 *            request site
	 * @return complete URL with paras
	 */
	public static String buildURL(HashMap<String, String> paras, String site) {
		StringBuilder sb = new StringBuilder();
		sb.append(site);
		// An empty map returns site unchanged, without pname.
		if (paras.isEmpty()) {
			return sb.toString();
		}
		if(site.indexOf("?")>0){
			sb.append("&pname=");
		}else{
			sb.append("?pname=");
		}
		sb.append(CrashManagerConstants.PACKAGENAME);
		sb.append("&");

		Iterator<?> iter = paras.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> para = (Map.Entry<String, String>) iter
					.next();
			sb.append(para.getKey());
			sb.append("=");
			try {
				// Keys are appended raw. A null value makes encode throw, so the catch appends the
				// text "null".
				sb.append(URLEncoder.encode(para.getValue(), "utf-8"));
			} catch (Exception e) {
				sb.append(para.getValue());
			}
			// No "&" follows the last pair.
			if (iter.hasNext()) {
				sb.append("&");
			}

		}
		return sb.toString();
	}
	public static JSONObject JSONRequest(String url){
		// Defaults to server first with the local cache as fallback.
		return JSONRequest(url, true);
	}
	public static JSONObject JSONRequest(String url,boolean fromLocalFirst){
		// The single flag becomes fromLocalFirst; the server is always tried first here.
		return JSONRequest(url, true,fromLocalFirst);
	}
	public static JSONObject JSONRequest(String url,boolean fromServerFirst,boolean fromLocalFirst){
		InputStream inputStream = null;
		if(fromServerFirst){
			inputStream = getFromServer(url);
		}
		if(inputStream==null && fromLocalFirst){
			inputStream = getFromLocal(url);
		}
		JSONObject result = null;
		if(inputStream!=null){
			byte[] bt = AppUtils.readStreamToBytes(inputStream);
			try {
				String str = new String(bt, "UTF-8");
				result = new JSONObject(str);
				// Bytes are cached only when they parsed into a JSONObject. fromServerFirst is
				// checked, not where the bytes came from, so a local fallback is written back too.
				if(fromServerFirst && BeiBeiRestClient.isGoodJson(str)){
					OfflineUtil.saveFile(url,bt);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				if(inputStream!=null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
   public static String StrRequest(String url){
	   // Server only, with no local fallback.
	   return StrRequest(url,true,false);
   }
   
   public static String StrRequest(String url,boolean fromServerFirst,boolean fromLocalFirst){
		InputStream inputStream = null;
		if(fromServerFirst){
			inputStream = getFromServer(url);
		}
		if(inputStream==null && fromLocalFirst){
			inputStream = getFromLocal(url);
		}
		String result = null;
		if(inputStream!=null){
			byte[] bt = AppUtils.readStreamToBytes(inputStream);
			try {
				result = new String(bt, "UTF-8");
				// Unlike JSONRequest, bytes are cached after only the bracket check, without being
				// parsed.
				if(fromServerFirst && BeiBeiRestClient.isGoodJson(result)){
					OfflineUtil.saveFile(url,bt);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 获取本地数据并不进行缓存
	 * @param url
	 * @return
	 */
	public static String getLocalData(String url){
		// Reads the cache without writing anything back.
		InputStream inputStream = getFromLocal(url);;
		String result = null;
		if(inputStream!=null){
			byte[] bt = AppUtils.readStreamToBytes(inputStream);
			try {
				result = new String(bt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public static InputStream getFromLocal(String url) {
		// No cached file gives a null stream, which makes every caller return null.
		byte[] data = OfflineUtil.loadFile(url);
		if(data==null){
			return null;
		}
		return new ByteArrayInputStream(data);
	}

	private static InputStream getFromServer(String url) {
		Logger.debug("url=", url);
		try {
			HttpResponse res = SyncHttpClient.get(url);
			if (res != null) {
				int stat = res.getStatusLine().getStatusCode();
				// An error status is only logged; its body is still returned, so callers may parse
				// or cache it.
				if (stat >= 400) {
					Log.d("url=", "server err:" + stat + " " + url);
				}
				return res.getEntity().getContent();
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	/**
	 * 
	 * @return JsonObject Object
	 */
	public static JSONObject getRule(String url){
		JSONObject result = null;
		// Server only: no cache fallback and nothing saved.
		InputStream inputStream = getFromServer(url);
		if(inputStream!=null){
			byte[] bt = AppUtils.readStreamToBytes(inputStream);
			try {
				String str = new String(bt, "UTF-8");
				result = new JSONObject(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

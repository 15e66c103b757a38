/*
 * Blocking loaders that read a URL's body from the network through SyncHttpClient, from the byte
 * cache in CacheFileUtils, or network-first with cache fallback. They turn the bytes into UTF-8
 * text or a JSONObject. Only bodies fetched with fromNetwork set that look like JSON are written
 * back to the cache, keyed by the full URL. Failures are printed or swallowed and surface as a
 * null result, so callers must null-check.
 */
package com.solralix.tiger.api;

import android.util.Log;

import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.CacheFileUtils;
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
import java.util.Map.Entry;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient2 {

	/**
	 * Returns epoch milliseconds; the GMT+8 zone does not change this value, only the Calendar's
	 * field reads.
	 */
	public static String timestamp(){
		return String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis());
	}

	/**
	 * Reads only the cache entry for url and never the network, returning null when nothing is
	 * cached.
	 */
	public static String loadString(String url) {
		String content = null;
		InputStream in = openStream(url);
		if (in != null) {
			byte[] data = AppUtils.readStreamToBytes(in);
			try {
				content = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * An empty map returns url untouched, without pname. Otherwise pname comes first, then each
	 * entry with its value URL-encoded (keys are not), in the map's iteration order: "a/b" with
	 * {k="x y"} gives "a/b?pname=" + PACKAGENAME + "&k=x+y".
	 */
	public static String appendParams(Map<String , String> hashMap , String url){
		StringBuilder sb=new StringBuilder();
		sb.append(url);
		if (hashMap.isEmpty()) {
			return sb.toString();
		}
		// An existing query, meaning a '?' after the first character, is continued with '&'.
		if (url.indexOf("?")>0) {
			sb.append("&pname=");
		}else {
			sb.append("?pname=");
		}

		sb.append(CrashManagerConstants.PACKAGENAME);
		sb.append("&");
		Iterator<Entry<String, String>> iterator=hashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey());
			sb.append("=");
			try {
				sb.append(URLEncoder.encode(entry.getValue(),"utf-8"));	
			}catch (Exception e) {
				sb.append(entry.getValue());
			}
			if (iterator.hasNext()) {
				sb.append("&");
			}
		}
		return sb.toString();
	}

	/**
	 * With both flags true, reads the network first and uses cached bytes only if the request
	 * failed outright; with only fromCache, it reads the cache alone. The body is cached only
	 * after it parsed as a JSONObject, so arrays and unparsable bodies are never stored by this
	 * method.
	 */
	public static JSONObject loadJsonCached(String url, boolean fromNetwork, boolean fromCache) {
		JSONObject json = null;
		InputStream in = fromNetwork ? fetchStream(url) : null;
		if (in == null && fromCache) {
			in = openStream(url);
		}
		if (in != null) {
			byte[] data = AppUtils.readStreamToBytes(in);
			try {
				String jsonStr = new String(data, "UTF-8");
				json = new JSONObject(jsonStr);
				if (fromNetwork && ApiClient.isJsonOrArray(jsonStr)) {
					//Stable. save cache
					CacheFileUtils.saveBytes(url, data);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return json;
	}



	/**
	 * Wraps the cached bytes in memory, returning null when url has no cache entry.
	 */
	public static InputStream openStream(String url) {
		//先从缓存读 
		byte[] data = CacheFileUtils.loadBytes(url);
		InputStream input = data == null ? null : new ByteArrayInputStream(data);
		return input;
	}

	/**
	 * Text counterpart of loadJsonCached. Here an array body is cached too, because only the
	 * outer-character test applies.
	 */
	public static String loadStringCached(String url, boolean fromNetwork, boolean fromCache) {
		String content = null;
		InputStream in = fromNetwork ? fetchStream(url) : null;
		if (in == null && fromCache) {
			in = openStream(url);
		}
		if (in != null) {
			byte[] data = AppUtils.readStreamToBytes(in);
			try {
				content = new String(data, "UTF-8");
				if (fromNetwork && ApiClient.isJsonOrArray(content)) {
					//Stable. save cache
					CacheFileUtils.saveBytes(url, data);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Reads the network only, with no cache read or write.
	 */
	public static JSONObject fetchJson(String url) {
		InputStream in = fetchStream(url);
		JSONObject json = null;
		if (in != null) {
			byte[] data = AppUtils.readStreamToBytes(in);
			String jsonStr;
			try {
				jsonStr = new String(data, "UTF-8");
				json = new JSONObject(jsonStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;	        
	}

	/**
	 * Works like fetchJson but sends header through SyncHttpClient.getWithHeader. Any exception
	 * while requesting leaves in null, so the result is null.
	 */
	public static JSONObject loadJsonWithHeader(String url,String header) {
		JSONObject json = null;
		InputStream in = null;
				Logger.debug("url=", url);
		        try {
		            HttpResponse res = SyncHttpClient.getWithHeader(url,header);
		            if (res != null) {
		                int code = res.getStatusLine().getStatusCode();
		                // An error status is only logged, and its body is still parsed below.
		                if (code >= 400) {
		                	Log.d("url=", "server err:" + code + " " + url);
		                }
		                in = res.getEntity().getContent();
		            }
		        }catch (Exception e) {

		        }
		if (in != null) {
			byte[] data = AppUtils.readStreamToBytes(in);

			try {
				String jsonStr = new String(data, "UTF-8");
				json = new JSONObject(jsonStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return json;
	}

	/**
	 * Returns the entity stream even for 4xx/5xx answers, so loaders fall back to the cache only
	 * when no response arrived at all. Exceptions are swallowed and give null.
	 */
	private static InputStream fetchStream(String url) {
		InputStream in = null;
		Logger.debug("url=", url);
		try {
			HttpResponse res = SyncHttpClient.get(url);
			if (res != null) {
				int code = res.getStatusLine().getStatusCode();
				if (code >= 400) {
					Log.d("url=", "server err:" + code + " " + url);
				}
				in = res.getEntity().getContent();
			}
		}catch (Exception e) {

		}
		return in;
	}
}

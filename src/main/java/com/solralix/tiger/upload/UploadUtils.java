/*
 * Static helpers for the file upload protocol and for the posts that follow an upload.
 * queryUploadInfo must come first: it fetches the media id, upload id and server host.
 * notifyUploadOver, queryUploadedBytes, openSocket and openUploadStream all read those values from
 * the returned UploadInfo. openSocket and openUploadStream send a raw HTTP POST header at a byte
 * offset, and queryUploadedBytes gives the offset already stored. submitZipai loads a saved record
 * by task id and, according to its type, sends the collected media ids to one of several
 * endpoints.
 */
package com.solralix.tiger.upload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.NewTrendsActivity;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadUtils {
	/**
	 * Sent as upchannel by the four upload-protocol calls. Because it is a public static, any
	 * change applies to every later request.
	 */
	public static String uploadChannel = "3";

	/**
	 * Notify the upload server that the file upload has done.
	 * 
	 * @param info the upload info received from {@link #queryUploadInfo(XFile)}
	 * @return response status, -1 if no valid response was received
	 */
	public static int notifyUploadOver(UploadInfo info, XFile file) {
		// Starts at 200, so a file of any type other than sound returns success without sending a
		// request.
		int status = 200;
		if (file.getType() != XFile.FILETYPE_SOUND) {
			//only audio uploads are reported
			return status;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();

		StringBuilder sb = new StringBuilder();

		//do not change the order of str
		sb.append("http://").
			append(info.getServerIP()).append(":").append(info.getPort()).
			append("/upload/v2/uploadover.json");

		params.put("upchannel", uploadChannel);
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		params.put("mid", info.getNetFID());
		params.put("upid", info.getUpID());
		params.put("suffix", file.getSuffix());
		params.put("sha1", file.getFingerprint());
		params.put("size", String.valueOf(file.getSize()));

		// The parameters go into the URL through appendParams. A null parsed response gives -1;
		// otherwise the server's own status is returned.
		BeibeiBase base = BeibeiBase.getMessage(ApiClient2.loadStringCached(ApiClient2.appendParams(params, sb.toString()), true, false));
		if(base != null) {
			status = base.status;
		} else {
			status = -1;
		}
		return status;
	}

	/**
	 * Query how many bytes are uploaded. <br/>
	 * 
	 * @param info the info received from the {@link #queryUploadInfo(XFile)}
	 * @param suffix the suffix which suggest the file's type
	 * @return the count of bytes being uploaded, return -1 if querying failed caused by network condition.
	 */
	public static int queryUploadedBytes(UploadInfo info, String suffix) {
		HashMap<String, String> params = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		// Stays -1 when no user is logged in (muid not above zero), when no JSON arrives, or when
		// the byte count cannot be parsed.
		int result = -1;

		if(SolraLixTigerApp.getInstance().getMuid() > 0) {
			//do not change the order of str
			sb.append("http://").
				append(info.getServerIP()).append(":").append(info.getPort())
				.append("/upload/v2/getupload.json");

			params.put("upchannel", uploadChannel);
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
			params.put("mid", info.getNetFID());
			params.put("upid", info.getUpID());
			params.put("suffix", suffix);

			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, sb.toString()), true, true);	    
			if (jsonObject != null) {
				try {
					// A missing attachment raises JSONException and leaves -1. A missing byte
					// field gives an empty string, and Integer.parseInt then throws
					// NumberFormatException, which also leaves -1.
					JSONObject object = jsonObject.getJSONObject("attachment");
					String bs = object.optString("byte");
					result = Integer.parseInt(bs);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * Query the upload info of the file to be uploaded from the specific server. <br/>
	 * Note that this method will block the calling threading, and it's suggested not called on main thread.
	 * 
	 * @param file the file who needs basic upload info to seek for out the net addr
	 * for uploading.
	 * 
	 * @return the parsed info which received from the server which specified by the params such as
	 * the filename、folder id, etc. The UploadInfo is returned whatever,
	 * but contains a invalid status if querying failed caused by network condition.
	 */
	public static UploadInfo queryUploadInfo(XFile file) {
		UploadInfo info = new UploadInfo();
		// Preset to -3 so a caller can tell that nothing was parsed. It keeps that value when no
		// user is logged in or no JSON arrives.
		info.setStatus(-3);

		HashMap<String, String> params = new HashMap<String, String>();

		String url = ApiUrls.ALL_IN_ONE;
		long userId = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		if (userId > 0) {
			params.put("uid", String.valueOf(userId));
			params.put("token", token);
			params.put("sha1", file.getFingerprint());
			// Folder name and folder id are fixed values here, not taken from the file.
			params.put("foldername", "");
			params.put("filename", file.getTitle());
			params.put("folderid", "-1");
			params.put("suffix", file.getSuffix());
			params.put("size", String.valueOf(file.getSize()));
			params.put("upchannel", uploadChannel);
			params.put("mytm", String.valueOf(file.getTimeStamp()));

			// The headface flag is sent only when set; otherwise the key is left out.
			if (file.isHeadface()) {
				params.put("headface", "1");
			}

			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);
			JSONObject object = null;
			if (jsonObject != null) {
				try {
					object = jsonObject.getJSONObject("attachment");
					// optInt gives 0 when the status key is missing. If attachment itself is
					// missing, the JSONException keeps the status at -3 and leaves nothing else
					// set.
					int status = object.optInt("status");
					info.setStatus(status);
					info.setNetFID(object.optString("mid"));
					// Upload id and host are read only for statuses 3 and 4. For any other status
					// the server IP and port stay unset.
					if (status == 3 || status == 4) {
						info.setUpID(object.optString("upid"));
						String ipPort = object.optString("uploadip");
						if (ipPort != null) {
							String port;
							String ip;
							// Splits at the first colon. For example, host:8080 gives ip host and
							// port 8080, while a value without a colon keeps the whole string as
							// ip and uses port 80.
							int index = ipPort.indexOf(':');
							if (index == -1) {
								ip = ipPort;
								port = "80";
							} else {
								ip = ipPort.substring(0, index);
								port = ipPort.substring(index + 1);
							}
							info.setServerIP(ip);
							info.setPort(port);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}
		return info;
	}

	/**
	 * Writes only the request line and headers, then returns the socket's stream so the caller can
	 * write the body starting at position. Returns null if getting or writing the stream throws.
	 * Closing the returned stream also closes the socket.
	 */
	public static OutputStream openUploadStream(Socket socket, XFile file, UploadInfo uinfo, long position) {
		OutputStream out = null;
		try {
			out = socket.getOutputStream();
			long totalLen = file.getSize();
			StringBuilder sb = new StringBuilder();
			String api = "/upload/v2/upload.json";
			// The headers end with a blank line (\r\n\r\n); everything the caller writes after it
			// is the request body.
			sb.append("POST ").
			append(api).append("?").
			append("uid").append("=").append(SolraLixTigerApp.getInstance().getMuid()).append("&").
			append("mid").append("=").append(uinfo.getNetFID()).append("&").
			append("upid").append("=").append(uinfo.getUpID()).append("&").
			append("uploadpos").append("=").append(position).append("&").
			append("upchannel").append("=").append(uploadChannel).append("&").	
			append("suffix").append("=").append(file.getSuffix()).append("&").
			append("folderid").append("=").append(file.getNetFolderID()).
			append(" HTTP/1.1").append("\r\n").
			append("Host").append(":").append(uinfo.getServerIP()).append(":").
			append(uinfo.getPort()).append("\r\n").
			append("Content-Length").append(":").append(totalLen).append("\r\n\r\n");
			String request = new String (sb.toString());
			Log.w("<<---- UploadUtils ---->>", "post:" + request);
			// getBytes uses the platform default charset.
			byte[] header = request.getBytes();
			Logger.debug(FileUploadService.logTag, request);
			out.write(header);
		} catch (IOException e) {
			out = null;
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Returns null for a path that is not a regular file, or when opening, reading or digest setup
	 * throws. Otherwise the 20-byte SHA-1 becomes 40 lowercase hex characters. The file is read in
	 * 1 KB chunks, so memory use does not grow with file size.
	 */
	public static String computeSha1(File f) {
		String sha1 = null;
		if (f.isFile()) {
			MessageDigest digest;
			byte[] buffer = new byte[1024];
			int len;
			FileInputStream in;
			Logger.debug("upload", "filelen:" + f.length());
			long start = System.currentTimeMillis();;
			try {
				digest = MessageDigest.getInstance("SHA-1");
				in = new FileInputStream(f);
				while ( (len=in.read(buffer,0,1024)) != -1) {
					digest.update(buffer, 0, len);
				}

				in.close();
			} catch(Exception e) {
				e.printStackTrace();
				return sha1;
			}
			sha1 = toHex(digest.digest());
			Logger.debug("upload", sha1);
			Logger.debug("upload", "use:" + (System.currentTimeMillis() - start));
		}
		return sha1;
	}

	/**
	 * Pads each byte to two hex digits. For example, 0x0A becomes 10, which is at most 0xf, so it
	 * is written as 0 then a, giving 0a. A byte of -1 masks to 255 and gives ff without padding.
	 */
	private static String toHex(byte[] hash) {
		StringBuilder lastString = new StringBuilder();			
		for (byte oneByte : hash) {
			int temp = oneByte & 0xff;
			if (temp <= 0xf) {
				lastString.append(0);
			}
			lastString.append(Integer.toHexString(temp));
		}
		return lastString.toString();
	}

	/**
	 * Connects at once to the host and port from queryUploadInfo. Returns null if the host cannot
	 * be resolved or the connection fails. The port must be numeric text, because a
	 * NumberFormatException from Integer.parseInt is not among the caught exceptions.
	 */
	public static Socket openSocket(UploadInfo info) {
		Socket socket = null;
		try {

			socket = new Socket(info.getServerIP(), Integer.parseInt(info.getPort()));
			// 120 * 1000 = 120000 ms, so a read that waits longer than two minutes throws
			// SocketTimeoutException.
			socket.setSoTimeout(120 * 1000);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return socket;
	}

	public static void clearChoiceFlag(Context context) {
		SharedPreferences cleanSp = context.getSharedPreferences("is_choice", Context.MODE_PRIVATE);
		// commit writes synchronously and blocks the calling thread until the preference is
		// stored.
		cleanSp.edit().putBoolean("is_choice", false).commit();
	}

	/**
	 * Loads the saved record for taskId and chooses the endpoint by its type. Returns false when
	 * no record exists or the type matches no branch.
	 */
	public static boolean submitZipai(int taskId) {
		UploadZipai zipai = LocalDbManager.getInstance().loadZipai(taskId);
		if (zipai == null) {
			return false;
		} else if (zipai.getType() == 3 || zipai.getType() == 4 || zipai.getType() == 5) {
			StringBuffer msb = new StringBuffer();
			// Each back's media id is written with a leading comma: ids a and b give ,a,b, and
			// substring(1) later sends a,b.
			for (XFile file : zipai.getBacks()) {
				msb.append(",");
				msb.append(file.getMid());
			}
			HashMap<String, String> params = new HashMap<String, String>();
			String url = ApiUrls.ADD_TRENDS;
			if(SolraLixTigerApp.getInstance().getMuid() > 0) {
				params.put("huid", "" + zipai.uid);
				params.put("token", zipai.token);
				// msb is empty only when there are no backs; in that case nothing is sent and
				// false is returned.
				if (!TextUtils.isEmpty(msb)) {
					params.put("mids", msb.substring(1));
					// Record types 3, 4 and 5 are sent as type values 2, 3 and 20.
					if(zipai.getType() == 3) {
						params.put("type", "2");	
					}else if(zipai.getType() == 4) {
						params.put("type", "3");
					} else if (zipai.getType() == 5) {
						params.put("type", "20");
					}
					// A null description is sent as an empty content value.
					if(zipai.describe != null) {
						params.put("content", zipai.describe);
					}else {
						params.put("content", "");
					}
					params.put("t",  ApiClient2.timestamp());
					JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);	    
					if(jsonObject != null){
						int ret = jsonObject.optInt("status");
						Logger.debug("upload", "commit trends ret:" + ret);
						// The refresh broadcast goes out for any JSON reply, before the status is
						// checked.
						NewTrendsActivity.sendRefreshBroadcast(jsonObject, zipai.foreignkey, FileUploadService.trendsId);
						// The saved draft is removed only on status 200, yet any JSON reply makes
						// this method return true.
						if (ret == 200) {
							LocalDbManager.getInstance().deleteDraft(zipai.foreignkey);
						}
						return true;
					}
				}
			}
			return false;
		} else if (zipai.getType() == 6 || zipai.getType() == 7) {
			return commitActivityPhotos(zipai);
		} else if (zipai.getType() == 5) {
			return commitCover(zipai);
		} else if (zipai.getType() == 8) {
			return joinActivity(zipai);
		} else if (zipai.getType() == 1) {
			return commitPrivateAlbum(zipai);
		}
		return false;
	}

	/**
	 * Sends one media id to UPLOAD_BACK_PIC. Only status 200 returns true and sends the local
	 * cover broadcast, so listeners hear nothing about a failed change.
	 */
	public static boolean commitCover(UploadZipai zipai) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.UPLOAD_BACK_PIC;
		if(SolraLixTigerApp.getInstance().getMuid() > 0) {
			params.put("uid", "" + zipai.uid);
			params.put("token", zipai.token);
			params.put("mid", zipai.mid);
			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);	    
			if(jsonObject != null){
				int ret = jsonObject.optInt("status");
				Logger.debug("upload", "commit cover ret:" + ret);
				if( ret == 200){

					LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.add.pic.cover.action"));
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Sends the refresh broadcast with a null JSON body for the given task id.
	 */
	public static void notifyTrends(int taskId) {
		NewTrendsActivity.sendRefreshBroadcast((JSONObject) null, taskId, FileUploadService.trendsId);
	}
	/**
	 * Posts one media id together with the album id and returns true only on status 200; nothing
	 * is broadcast. Returns false without a request when no user is logged in.
	 */
	public static boolean commitAlbumCover(UploadZipai zipai) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.ALBUM_COVER;
		if(SolraLixTigerApp.getInstance().getMuid() > 0) {
			params.put("huid", "" + zipai.uid);
			params.put("token", zipai.token);
			params.put("mids", zipai.mid);
			params.put("aid", zipai.aid);
			JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);	    
			if(jsonObject != null){
				int ret = jsonObject.optInt("status");
				Logger.debug("upload", "commit cover ret:" + ret);
				if( ret == 200){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Joins the backs' media ids the same way submitZipai does and posts them with the album id.
	 * Returns true only on status 200.
	 */
	private static boolean commitPrivateAlbum(UploadZipai zipai) {
		StringBuffer msb = new StringBuffer();
		for (XFile file : zipai.getBacks()) {
			msb.append(",");
			msb.append(file.getMid());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.UPLOAD_SIMI_PIC;
		if(SolraLixTigerApp.getInstance().getMuid() <= 0) {
			return false;
		}
		params.put("huid", "" + zipai.uid);
		params.put("token", zipai.token);
		// With no backs, msb is empty and nothing is sent.
		if (msb.length() == 0) {
			return false;
		}
		params.put("mids", msb.substring(1));
		params.put("aid", zipai.aid);


		JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);	    
		if(jsonObject != null){
			int ret = jsonObject.optInt("status");
			Logger.debug("upload", "commit private album ret:" + ret);
			if (ret == 200) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Sends the joined ids under the key mid and the activity id under sgid. Returns false without
	 * a request when logged out or when there are no backs, and true only on status 200.
	 */
	private static boolean joinActivity(UploadZipai zipai) {
		StringBuffer msb = new StringBuffer();
		for (XFile file : zipai.getBacks()) {
			msb.append(",");
			msb.append(file.getMid());
		}

		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.JOIN_ACTIVITY;
		if(SolraLixTigerApp.getInstance().getMuid() <= 0) {
			return false;
		}
		params.put("uid", "" + zipai.uid);//登录用户的uid
		params.put("sgid", zipai.aid); //活动id
		params.put("token", zipai.token);
		// With no backs, msb is empty and nothing is sent.
		if (msb.length() == 0) {
			return false;
		}
		params.put("mid", msb.substring(1));

		JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);	
		Logger.debug("uri", "join activity ret:" + jsonObject);
		if(jsonObject != null){
			int ret = jsonObject.optInt("status");
			Logger.debug("uri", "join activity ret:" + ret);
			if (ret == 200) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Posts to the same JOIN_ACTIVITY endpoint as joinActivity, but with the keys aid, mids and
	 * content.
	 */
	private static boolean commitActivityPhotos(UploadZipai zipai) {
		StringBuffer msb = new StringBuffer();
		// An empty backs list counts as success and sends nothing, unlike the other helpers, which
		// return false in that case.
		if (zipai.getBacks().size() == 0) {
			return true;
		}
		for (XFile file : zipai.getBacks()) {
			msb.append(",");
			msb.append(file.getMid());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.JOIN_ACTIVITY;
		if(SolraLixTigerApp.getInstance().getMuid() <= 0) {
			return false;
		}
		params.put("uid", "" + zipai.uid);//登录用户的uid
		params.put("aid", zipai.aid); //活动id
		params.put("token", zipai.token);
		params.put("mids", msb.substring(1));
		if(zipai.describe != null) {
			params.put("content", zipai.describe);
		}else {
			params.put("content", "");
		}
		JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(params, url), true, false);	    
		if(jsonObject != null){
			int ret = jsonObject.optInt("status");
			Logger.debug("upload", "join activity ret:" + ret);
			if (ret == 200) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Keeps byte blobs on disk under a string key and clears cached files. saveFile and loadFile turn
 * the key into the same file name in the app storage directory, so a blob written by one is read
 * back by the other with the same key. saveXRule filters a JSON response and, through saveXRFile,
 * stores its encrypted text under the given url. clearCache empties the temp picture and image
 * directories and removes the .ish files that saveFile writes.
 */
package com.solralix.tiger.utils;

import com.solralix.tiger.fragments.ChargeCoinFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineUtil {
    
    /**
     * Names the file by the absolute value of key.hashCode() plus ".ish", so keys whose hash codes
     * are equal or differ only in sign, e.g. 5 and -5, share "5.ish" and overwrite each other.
     * Returns true once the bytes are written, even if close fails, and false on any IOException.
     */
    public static boolean saveFile(String key, byte[] values) {
	try {
	    File file = new File(AppUtils.getAppStorageDir(), Math.abs(
		    key.hashCode()) + "." + "ish");
	    if (file.exists()) {
	        file.delete();
	    }
	    FileOutputStream fos = new FileOutputStream(file);
	    fos.write(values);
	    try {
                fos.close();
            } catch (Exception e) {
            }
	    return true;
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Returns null when no file exists for the key or when reading fails.
     */
    public static byte[] loadFile(String key) {
	try {
	    File file = new File(AppUtils.getAppStorageDir(), Math.abs(
		    key.hashCode()) + "." + "ish");
	    if (file != null && file.exists()) {
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;
		byte[] buff = new byte[1024];
		// Copies 1024 bytes at a time until read returns -1, so a file of any length comes back
		// whole.
		while ((len = fis.read(buff)) != -1) {
		    baos.write(buff, 0, len);
		}
		byte[] bs = baos.toByteArray();
		try {
		    baos.close();
		    fis.close();
                } catch (Exception e) {
                }
		return bs;
	    }
	    return null;
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return null;
    }
    
    public static void clearCache() {
        File mydir = AppUtils.getTempPicDir();
        if (mydir.exists()) {
            File[] files = mydir.listFiles();
            for (File file : files) {
                file.delete();
            }
            mydir.delete();
        }
        mydir = new File(AppUtils.getImageDir());
        if (mydir.exists()) {
            File[] files = mydir.listFiles();
            for (File file : files) {
                file.delete();
            }
            mydir.delete();
        }
        mydir = AppUtils.getAppStorageDir();
        if (mydir.exists()) {
            File[] files = mydir.listFiles();
            for (File file : files) {
                if (file.getPath().endsWith(".ish")) { 
                    file.delete();
                }
            }
            mydir.delete();
        }
    }
    
    
    
    /**
     * Stores the response only when its status is 200 and attachment.vcs is a non-empty array;
     * anything else, including null input, is dropped without notice.
     */
    public static void saveXRule(JSONObject jsonRequest, String url){
    	if(jsonRequest != null){
    		int status = jsonRequest.optInt("status");
    		if(200 == status){
    			JSONObject attac = jsonRequest.optJSONObject("attachment");
    			if(attac != null){
    				JSONArray optJSONArray = attac.optJSONArray("vcs");
    				if(optJSONArray != null && optJSONArray.length() > 0){
    					saveXRFile(jsonRequest , url);
    				}
    			}
    		}
    	}
    	
    }
    
    
    private static void saveXRFile(JSONObject jsonRequest , String url){
    	try {
			// The UTF-8 bytes of the whole JSON text go to PBECode.encrypt, and its result is
			// saved under the url key; any failure is only printed.
			byte[] encrypt = PBECode.encrypt(jsonRequest.toString().getBytes("UTF-8"), "PBE_PASSWORD_PLACEHOLDER", new byte[]{0,0,0,0,0,0,0,0});
			saveFile(url, encrypt);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}

/*
 * Holds a parsed group listing (a string named first, a total, HaremTag tags and GongZhaoMu
 * groups) read from JSON through getNestInfo with the shared GsonProvider instance.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.chatroom.entity.HaremTag;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GongZhaoMuAttachment {
	 private String first;
	 private int total;
	 private ArrayList<HaremTag> tags;
	 private ArrayList<GongZhaoMu> groups;

	 /**
	  * Returns the whole BeibeiBase wrapper; the TypeToken tells Gson that its generic parameter
	  * is GongZhaoMuAttachment.
	  */
	 public static BeibeiBase<GongZhaoMuAttachment> getNestInfo(String json) {
	        BeibeiBase<GongZhaoMuAttachment> beibei = GsonProvider.getGson().fromJson(json, GongZhaoMuAttachment.getType());
	        return beibei;
	    }
	 
	 public static Type getType() {
	        return new GongZhaoMuAttachmentTypeToken().getType();
	    }

	public String getFirst() {
		return first;
	}

	public ArrayList<GongZhaoMu> getGroups() {
		return groups;
	}

	public ArrayList<HaremTag> getTags() {
		return tags;
	}

	public int getTotal() {
		return total;
	}
	 
	 
	 
}

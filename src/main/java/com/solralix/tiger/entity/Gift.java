/*
 * One gift definition, built by Gson (which maps vcoin to price and yuanfen to qinmi through
 * @SerializedName), by fillThis from an org.json object, or from GiftUtils' built-in tables.
 */
package com.solralix.tiger.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Gift implements Serializable{

	private static final long serialVersionUID = 7519536263687603634L;

	public static final int GIFTTYPE_BEIBI = 1;
	public static final int GIFTTYPE_RMB = 2;
	
	public static final int STATUS_ONLINE = 0;
	public static final int STATUS_PACKAGE = 2;
	
	
	public int id;
	public String name;
	public String pic;
	
	@SerializedName("vcoin")
	public int price;
	
	public int glamour;
	
	/**是亲密度 */
	@SerializedName("yuanfen")
	public int qinmi;

	@Expose
	public int count;	
	
	public int rank;
	
	public int type;

	/**
	 * 对应表情类型
	 */
	public int scheme;
	
	public int status;

	/**
	 * Reads the same keys as the Gson mapping but with opt getters, so missing keys give defaults
	 * instead of throwing; count is not read and keeps its previous value.
	 */
	public void fillThis(JSONObject object){
		id = object.optInt("id");
		name = object.optString("name");
		type = object.optInt("type");
		scheme = object.optInt("scheme");
		status = object.optInt("status");

		glamour = object.optInt("glamour");
		price = object.optInt("vcoin");
		qinmi = object.optInt("yuanfen");
		rank = object.optInt("rank");
		pic = object.optString("pic");
	}
}

/*
 * Maps one server response, with status fields, the current tid and two BrideTheft lists;
 * getUserLists parses a JSON string into BeibeiBase<BrideTheftList> with the shared Gson.
 */
package com.solralix.tiger.qiangqin;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BrideTheftList {

	public String info;//返回详细错误信息
	public int succ;
	public int count;
	public String alert;
	public String desc;
	public int status;
	public long tid;//当前女神的id
	public int end;
	public ArrayList<BrideTheft> users;
	public ArrayList<BrideTheft> ranks;
	
	
	/**
	 * The anonymous TypeToken subclass keeps the full generic type, so Gson builds the nested data
	 * as BrideTheftList rather than as a map.
	 */
	public static Type getType(){
		return new TypeToken<BeibeiBase<BrideTheftList>>() {
		}.getType();
	}
	
	public static BeibeiBase<BrideTheftList> getUserLists(String response){
		return GsonProvider.getGson().fromJson(response, getType());
	}
}

/*
 * Gson-mapped model for the attachment of a server response, with fields filled by matching JSON
 * names. Of its fields, the activity reads only user and datas. getType provides the
 * BeibeiBase<PlayGameList> type used both by getUserLists and by the activity's disk-cache load.
 */
package com.solralix.tiger.playgame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.obvinor.remote.entity.User;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayGameList {

	public String title;
	public int join;
	public String foot;
	public String timetitle;
	public String gactime;
	public String ruletitle;
	public String[] rule;
	public String prizetitle;
	public ArrayList<PlayGame> prizes;
	public ArrayList<PlayGame> games;
	public String intro;
	public ArrayList<PlayGame> datas;
	public User user;
	public ArrayList<PlayGame> girls;
	public int total;
	public PlayGameRule gactinfo;
	
	public static Type getType(){
		// The anonymous TypeToken subclass keeps the PlayGameList type argument at runtime, which
		// a plain class literal would lose.
		return new TypeToken<BeibeiBase<PlayGameList>>(){}.getType();
	}
	
	public static BeibeiBase<PlayGameList> getUserLists(String json){
		Gson gson = GsonProvider.getGson();
		// Malformed JSON makes fromJson throw instead of returning a partial object.
		return gson.fromJson(json, getType());
	}
	
}

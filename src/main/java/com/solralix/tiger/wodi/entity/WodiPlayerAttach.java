/*
 * Wraps a list of WodiPlayer users decoded from JSON; getWodiPlayer parses the string with the
 * shared Gson into a BeibeiBase holding this class, using getType to keep the generic type.
 */
package com.solralix.tiger.wodi.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WodiPlayerAttach {
	
	private ArrayList<WodiPlayer> users;
	public static Type getType(){
		return new TypeToken<BeibeiBase<WodiPlayerAttach>>(){}.getType();
	}

	public static BeibeiBase<WodiPlayerAttach> getWodiPlayer(String s){
		return (BeibeiBase<WodiPlayerAttach>) GsonProvider.getGson().fromJson(s,getType());
	}

	public ArrayList<WodiPlayer> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<WodiPlayer> users) {
		this.users = users;
	}

}

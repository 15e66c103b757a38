/*
 * Holds a list of Vcoin entries and a fixed four-slot int array.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class AccountRank {

	public MArrayList<Vcoin> vcoins = new MArrayList<Vcoin>();
	
	public int[] marks = new int[4];
	/**
	 * Inner non-static class, so each Vcoin needs an enclosing AccountRank instance.
	 */
	public class Vcoin{
		public String nick;
		public int vcoinNow;
		
		public void fillNew(JSONObject obj){
			if(obj == null) return;
			nick = obj.optString("nick");
			vcoinNow = obj.optInt("vcoinNow");
		}
	}

}

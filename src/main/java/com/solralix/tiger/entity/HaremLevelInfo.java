/*
 * Level data and a list of experience sources, parsed by Gson from JSON into a BeibeiBase wrapper
 * through getType.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.List;

public class HaremLevelInfo {

	public LevelInfo levelInfo;
	public List<Exp> expSource;

	public class LevelInfo {
		public int level;
		public int exp;
		public int toplevel;
		public int topexp;
		public int mnum;
		public int vip;
		public int qid;
		public long huid;
		public int qnum;
		public String head;
		public String name;
		public int toperson;
	}

	public class Exp {
		/**
		 * Gson derives the JSON key from the field name, so the spelling scouce has to stay as it
		 * is or this field is no longer filled.
		 */
		public String scouce;
	}

	public static BeibeiBase<HaremLevelInfo> getHaremLevelInfo(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<HaremLevelInfo>>() {
		}.getType();
	}

}

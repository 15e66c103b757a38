/*
 * Parses the create-group reply with GsonProvider's Gson. The new group's details sit in the
 * nested QunInfo, reached through getQunInfo, which returns null if the reply has no qunInfo.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

/**
 * Reply to creating a harem (group): the new group's id, name and icon.
 */
public class CreateHaremAttach {
	private QunInfo qunInfo;

	public static BeibeiBase<CreateHaremAttach> getCreateHarem(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	/**
	 * Private because only getCreateHarem needs the full BeibeiBase<CreateHaremAttach> type.
	 */
	private static Type getType() {
		return new TypeToken<BeibeiBase<CreateHaremAttach>>() {
		}.getType();
	}

	public QunInfo getQunInfo() {
		return qunInfo;
	}

	public static class QunInfo {
		private long id;
		private String name;
		private String headface;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getHeadface() {
			return headface;
		}
	}
}

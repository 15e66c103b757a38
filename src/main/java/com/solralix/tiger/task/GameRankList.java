package com.solralix.tiger.task;

import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.entity.GameRankEntity;

import java.util.List;

/**
 * Gson-mapped list of rank entries under key "a"; the list stays null if the key is absent.
 */
public final class GameRankList {

	// JSON key matches the field name used by the shipped app
	@SerializedName("a")
	private List<GameRankEntity> entities;

	public GameRankList() {

		
	}

	public final List<GameRankEntity> getEntities() {

		return entities;
	}
}

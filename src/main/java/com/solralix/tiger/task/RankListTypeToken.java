/*
 * Subclassing TypeToken keeps the ArrayList<RankEntity> type at runtime so Gson can rebuild cached
 * rank lists.
 */
package com.solralix.tiger.task;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.RankEntity;

import java.util.ArrayList;

final class RankListTypeToken extends TypeToken<ArrayList<RankEntity>> {
	final RankPageController controller;

	RankListTypeToken(RankPageController controller) {
		super();
		this.controller = controller;
	}

}

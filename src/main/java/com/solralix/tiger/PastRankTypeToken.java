/*
 * Gson type token that captures ArrayList of PastRankBean, so a JSON list can be parsed with its
 * element type kept.
 */
package com.solralix.tiger;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.PastRankBean;

import java.util.ArrayList;

final class PastRankTypeToken extends TypeToken<ArrayList<PastRankBean>> {
	final PastRankActivity activity;

	PastRankTypeToken(PastRankActivity activity) {
		super();
		this.activity = activity;
	}
}

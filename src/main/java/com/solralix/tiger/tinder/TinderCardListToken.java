/*
 * Gson type token that captures TinderCardList as a concrete generic type, so a deserializer can
 * be given the exact class to build.
 */
package com.solralix.tiger.tinder;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderCardListToken extends TypeToken<TinderCardList> {
	final TinderFlopActivity activity;

	TinderCardListToken(TinderFlopActivity activity) {
		super();
		this.activity = activity;
	}
}

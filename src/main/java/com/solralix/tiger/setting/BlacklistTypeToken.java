/*
 * Subclass that captures the full generic type, BeibeiBase<BlacklistData>, so that Gson
 * deserializes the response with its type parameter intact.
 */
package com.solralix.tiger.setting;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;

final class BlacklistTypeToken extends TypeToken<BeibeiBase<BlacklistData>> {

	final BlacklistResponseHandler handler;

	BlacklistTypeToken(BlacklistResponseHandler handler) {
		this.handler = handler;
	}
}

/*
 * Gson TypeToken that keeps the BeibeiBase<List<User>> generic type, so FetchUserTask can parse a
 * user-list response.
 */
package com.solralix.tiger.service;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.BeibeiBase;
import com.obvinor.remote.entity.User;

import java.util.List;

final class UserListTypeToken extends TypeToken<BeibeiBase<List<User>>>{

	final UserFetcher owner;
	UserListTypeToken(UserFetcher owner){
		this.owner=owner;
	}
}

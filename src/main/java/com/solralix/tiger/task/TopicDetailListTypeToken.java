/*
 * Subclassing TypeToken with a concrete argument lets Gson recover ArrayList<TopicDetail> at
 * runtime for reading cached replies.
 */
package com.solralix.tiger.task;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.TopicDetail;

import java.util.ArrayList;

final class TopicDetailListTypeToken extends TypeToken<ArrayList<TopicDetail>> {

	final TopicDetailController owner;
	
	TopicDetailListTypeToken(TopicDetailController owner) {
		this.owner = owner;
	}

}

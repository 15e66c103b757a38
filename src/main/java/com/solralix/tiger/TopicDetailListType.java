/*
 * A Gson TypeToken that captures the generic type ArrayList<TopicDetail>, so that Gson can read a
 * JSON array into that list.
 */
package com.solralix.tiger;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.entity.TopicDetail;

import java.util.ArrayList;

final class TopicDetailListType extends TypeToken<ArrayList<TopicDetail>>{
    private final TopicCommentListActivity activity;

    TopicDetailListType(TopicCommentListActivity activity) {
        this.activity = activity;
    }
}

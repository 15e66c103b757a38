/*
 * Parses one page of a topic's replies through the shared Gson into a BeibeiBase wrapper, with the
 * topic, the total, the paging flags and two reply lists.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * One page of a topic's replies. up and down are 1 while earlier or later pages exist.
 */
public class TopicDetailList {
	private long tid;
	private int total;
	private int up;
	private int down;
	private Topic topic;
	/**
	 * Gson leaves this null when the reply omits the field, so callers check before iterating; the
	 * same holds for comments.
	 */
	private ArrayList<TopicDetail> topicDetails;
	private ArrayList<TopicDetail> comments;

	public static BeibeiBase<TopicDetailList> getTopicDetailList(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	/**
	 * Public, unlike the other entity parsers, so callers can pass the wrapper type on.
	 */
	public static Type getType() {
		return new TypeToken<BeibeiBase<TopicDetailList>>() {
		}.getType();
	}

	public long getTid() {
		return tid;
	}

	public int getTotal() {
		return total;
	}

	public int getUp() {
		return up;
	}

	public int getDown() {
		return down;
	}

	public Topic getTopic() {
		return topic;
	}

	public ArrayList<TopicDetail> getTopicDetails() {
		return topicDetails;
	}

	public ArrayList<TopicDetail> getComments() {
		return comments;
	}
}

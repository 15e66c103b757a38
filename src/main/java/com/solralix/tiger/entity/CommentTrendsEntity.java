/*
 * Parses the comments-on-me reply into four lists, each element built by its own class's parser,
 * plus the total and znb counts. The lists are created with the object and are only ever added to,
 * so calling fillThis twice on one instance doubles the entries. The getters return the live
 * lists, not copies.
 */
package com.solralix.tiger.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "comments on me" page: the comments, the trends and topics they refer to, and the users who
 * liked (zusers, znb of them).
 */
public class CommentTrendsEntity {
	private int total;
	private int znb;
	private ArrayList<Comment> comments = new ArrayList<Comment>();
	private ArrayList<MessageTimeLine> messageTimeLines = new ArrayList<MessageTimeLine>();
	private ArrayList<Topic> topics = new ArrayList<Topic>();
	private ArrayList<TrendLikeUser> zusers = new ArrayList<TrendLikeUser>();

	public void fillThis(JSONObject jo) {
		total = jo.optInt("total");
		znb = jo.optInt("znb");
		JSONArray array = jo.optJSONArray("comments");
		// Each loop ends at once when its key is missing and skips null or non-object elements, so
		// a reply without, say, topics just leaves that list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				Comment comment = new Comment();
				comment.oneFromJSON(o);
				comments.add(comment);
			}
		}
		// The trends array fills messageTimeLines; the JSON key and the field name differ.
		array = jo.optJSONArray("trends");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				MessageTimeLine timeLine = new MessageTimeLine();
				timeLine.fillthis(o);
				messageTimeLines.add(timeLine);
			}
		}
		array = jo.optJSONArray("topics");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				Topic topic = new Topic();
				topic.fillthis(o);
				topics.add(topic);
			}
		}
		array = jo.optJSONArray("zusers");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				// Likers are parsed with fillLike rather than a fillThis method.
				TrendLikeUser user = new TrendLikeUser();
				user.fillLike(o);
				zusers.add(user);
			}
		}
	}

	public int getTotal() {
		return total;
	}

	public int getZnb() {
		return znb;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public ArrayList<MessageTimeLine> getMessageTimeLines() {
		return messageTimeLines;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}

	public ArrayList<TrendLikeUser> getZusers() {
		return zusers;
	}
}

/*
 * A forum topic that can be filled by Gson or by fillthis from a JSON object. It can also be
 * copied into a MyNestTopics through convertTo. fillthis reads only part of the fields. The rest
 * (headface, replyCount, replyTime, top, floor, to) come only from Gson or the setters. Pictures
 * are kept as NewZiPaiFile entries, each built by its own fillNew.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic implements Serializable {

	private static final long serialVersionUID = 5474898920826356871L;
	public static final int TYPE_TOP = -1;
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_PIC = 1;
	private String description;
	private long createTime;
	private String headface;
	private long id;
	private String nick;
	private int replyCount;
	private long replyTime;
	private int top;
	private long uid;
	private String title;
	private ArrayList<NewZiPaiFile> pic;
	private int type;
	private String floor;
	private int to;

	/**
	 * Returns null for null input. Otherwise it copies every field except top into a new
	 * MyNestTopics, with the title taken through getTitle.
	 */
	public static MyNestTopics convertTo(Topic topic) {
		if (topic == null) {
			return null;
		}
		MyNestTopics nestTopics = new MyNestTopics();
		nestTopics.setCreateTime(topic.createTime);
		nestTopics.setDesctiption(topic.description);
		nestTopics.setFloor(topic.floor);
		nestTopics.setHeadface(topic.headface);
		nestTopics.setId(topic.id);
		nestTopics.setNick(topic.nick);
		nestTopics.setReplyCount(topic.replyCount);
		nestTopics.setReplyTime(topic.replyTime);
		nestTopics.setTo(topic.to);
		nestTopics.setUid(topic.uid);
		nestTopics.setTitle(topic.getTitle());
		nestTopics.setType(topic.type);
		nestTopics.setPic(topic.pic);
		return nestTopics;
	}
	
	/**
	 * jo must not be null. Only id, type, description, createTime, uid, nick, title and pic are
	 * read; every other field keeps its current value. Missing keys give 0 or an empty string.
	 */
	public void fillthis(JSONObject jo){
		this.id = jo.optLong("id");
		this.type = jo.optInt("type");
		this.description = jo.optString("description");
		this.createTime = jo.optLong("createTime");
		this.uid = jo.optLong("uid");
		this.nick = jo.optString("nick");
		this.title = jo.optString("title");

		JSONArray picJa = jo.optJSONArray("pic");
		// An absent or empty "pic" array leaves pic unchanged, which is null on a new Topic, so
		// callers can get null rather than an empty list. For an array of 3 objects, pic gets 3
		// NewZiPaiFile entries in array order.
		if(picJa != null && picJa.length() > 0){
			pic = new ArrayList<NewZiPaiFile>();
			int size = picJa.length();
			for(int i = 0; i < size ; i++){
				// optJSONObject returns null for an element that is not an object, and that null
				// is passed on to fillNew.
				JSONObject picObject = picJa.optJSONObject(i);
				NewZiPaiFile news= new NewZiPaiFile();
				news.fillNew(picObject);
				pic.add(news);
			}
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	public final String getDescription() {
		return description;
	}

	public String getFloor() {
		return floor;
	}

	public final String getHeadface() {
		return headface;
	}

	public final long getId() {
		return id;
	}

	public final String getNick() {
		return nick;
	}

	public ArrayList<NewZiPaiFile> getPic() {
		return pic;
	}

	public final int getReplyCount() {
		return replyCount;
	}

	public final long getReplyTime() {
		return replyTime;
	}

	public final String getTitle() {
		return title;
	}

	public int getTo() {
		return to;
	}

	public final int getTop() {
		return top;
	}

	public int getType() {
		return type;
	}

	public final long getUid() {
		return uid;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHeadface(String userHeadface) {
		this.headface = userHeadface;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNick(String userName) {
		this.nick = userName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(long userId) {
		this.uid = userId;
	}
}

/*
 * Gson-mapped page of forum topics with a membership flag, a Plate and a total. getTopics parses a
 * body into a BeibeiBase wrapper. The setters let callers replace the plate, the topic list or the
 * total after parsing.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TopicsAttach {

	private int ismember;
	private Plate plate;
	private ArrayList<Topic> topics;
	private int total;

	/**
	 * A null or empty body gives null. Fields absent from the body, including the topics list,
	 * stay null or 0.
	 */
	public static BeibeiBase<TopicsAttach> getTopics(String body) {
		return GsonProvider.getGson().fromJson(body,
				TopicsAttach.getType());
	}

	private static Type getType() {
		return new TypeToken<BeibeiBase<TopicsAttach>>() {
		}.getType();
	}

	public int getIsmember() {
		return ismember;
	}

	public Plate getPlate() {
		return plate;
	}

	public final ArrayList<Topic> getTopics() {
		return topics;
	}

	public final int getTotal() {
		return total;
	}

	public void setPlate(Plate plate) {
		this.plate = plate;
	}

	public final void setTopics(ArrayList<Topic> topics) {
		this.topics = topics;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

}

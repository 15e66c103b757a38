/*
 * Gson parses the whole reply into this class: status and message come from MessageBean, and the
 * page comes in attachment. getAttachment, and getModel on it, return null when the reply lacks
 * those keys. total is parsed separately from the page's rows.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.api.GsonProvider;

import java.util.ArrayList;

/**
 * One page of the flowers an entry received, with the total count.
 */
public class FlowerRankAttachment extends MessageBean {
	private FlowerRank attachment;

	public static FlowerRankAttachment getFlowerRank(String json) {
		return GsonProvider.getGson().fromJson(json, FlowerRankAttachment.class);
	}

	public FlowerRank getAttachment() {
		return attachment;
	}

	public static class FlowerRank {
		private int total;
		private ArrayList<FlowerBean> model;

		public int getTotal() {
			return total;
		}

		public ArrayList<FlowerBean> getModel() {
			return model;
		}
	}
}

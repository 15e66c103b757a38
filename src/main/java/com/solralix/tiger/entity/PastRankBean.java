/*
 * Holds a past ranking's name and url, read-only through getters.
 */
package com.solralix.tiger.entity;

/**
 * One past ranking in the history list.
 */
public class PastRankBean {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}

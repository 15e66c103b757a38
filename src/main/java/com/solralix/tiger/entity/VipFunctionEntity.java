/*
 * Holds a fixed VIP feature description: a title, an explanatory text and an int vipEmperorIc, all
 * set once in the constructor and read through final getters.
 */
package com.solralix.tiger.entity;

public class VipFunctionEntity {

	private String title;
	private String explain;
	private int vipEmperorIc;

	public VipFunctionEntity(String title, String explain, int vipEmperorIc) {
		super();
		this.title = title;
		this.explain = explain;
		this.vipEmperorIc = vipEmperorIc;
	}

	public final String getExplain() {
		return explain;
	}

	public final String getTitle() {
		return title;
	}

	public final int getVipEmperorIc() {
		return vipEmperorIc;
	}

}

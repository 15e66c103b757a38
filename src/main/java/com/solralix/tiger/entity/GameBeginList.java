/*
 * Body of GameBeginAttachment's attachment key: the ranked GameBeginBean entries, the open flag
 * and a paging total; any key missing from the JSON leaves its field null or zero.
 */
package com.solralix.tiger.entity;

import java.util.List;

/**
 * 谁是勇者 List
 */
public class GameBeginList {
	private List<GameBeginBean> model;// 上榜的成绩
	private int isopen;// 游戏是否开启，1是，0否
	private long total;// 历史成绩总数，用于分页

	public int getIsopen() {
		return isopen;
	}

	public List<GameBeginBean> getModel() {
		return model;
	}

	public long getTotal() {
		return total;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public void setModel(List<GameBeginBean> model) {
		this.model = model;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}

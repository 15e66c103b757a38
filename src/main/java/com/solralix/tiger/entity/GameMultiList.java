/*
 * Body of GameMultiAttachment's attachment key, holding the current user's win flag and count, a
 * history total for paging and the GameMultiBean records in model, which stays null when the JSON
 * omits it.
 */
package com.solralix.tiger.entity;

import java.util.List;

/**
 * 多人点赞游戏  List
 */
public class GameMultiList {
	private long sheng;// 用户当前成绩是否获胜? 1是0否
	private long jcount;// 用户当前成绩获得的鄙视数
	private long total;// 历史成绩总数，用于分页
	private List<GameMultiBean> model;

	public long getJcount() {
		return jcount;
	}

	public List<GameMultiBean> getModel() {
		return model;
	}

	public long getSheng() {
		return sheng;
	}

	public long getTotal() {
		return total;
	}

	public void setJcount(long jcount) {
		this.jcount = jcount;
	}

	public void setModel(List<GameMultiBean> model) {
		this.model = model;
	}

	public void setSheng(long sheng) {
		this.sheng = sheng;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}

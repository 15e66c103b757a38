/*
 * Body of GameSingleAttachment's attachment key: the opponent's self-description and name, the
 * current user's win flag and defeated count, a history total for paging, and the GameSingleBean
 * entries.
 */
package com.solralix.tiger.entity;

import java.util.List;

/**
 * 我是女王游戏  List
 */
public class GameSingleList {
	private String word;// 女神对自己的评价语
	private long sheng;// 用户当前成绩是否获胜? 1是0否
	private String girl;// 对手女神
	private long jcount;// 用户当前成绩，干掉的女神数
	private long total;// 历史成绩总数，用于分页
	/**
	 * Gson reads this declared element type to build each entry; the list is null when the JSON
	 * omits model.
	 */
	private List<GameSingleBean> model;

	public String getGirl() {
		return girl;
	}

	public long getJcount() {
		return jcount;
	}

	public List<GameSingleBean> getModel() {
		return model;
	}

	public long getSheng() {
		return sheng;
	}

	public long getTotal() {
		return total;
	}

	public String getWord() {
		return word;
	}

	public void setGirl(String girl) {
		this.girl = girl;
	}

	public void setJcount(long jcount) {
		this.jcount = jcount;
	}

	public void setModel(List<GameSingleBean> model) {
		this.model = model;
	}

	public void setSheng(long sheng) {
		this.sheng = sheng;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setWord(String word) {
		this.word = word;
	}

}

/*
 * Holds a list of PastRankBean entries and a total, which PastRankAttachment.getData fills through
 * Gson.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

public class PastRankList {

	private int total;

	private ArrayList<PastRankBean> datas;

	public ArrayList<PastRankBean> getDatas() {
		return datas;
	}

	public int getTotal() {
		return total;
	}

	public void setDatas(ArrayList<PastRankBean> datas) {
		this.datas = datas;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}

/*
 * Page of RankEntity items with a total count, read as the attachment of RankEntityAttach.
 */
package com.solralix.tiger.entity;

import java.util.List;

public class RankEntityList {
	private List<RankEntity> datas;
	private int total;
	public final List<RankEntity> getDatas() {
		return datas;
	}
	public final void setDatas(List<RankEntity> datas) {
		this.datas = datas;
	}
	public final int getTotal() {
		return total;
	}
	public final void setTotal(int total) {
		this.total = total;
	}
}

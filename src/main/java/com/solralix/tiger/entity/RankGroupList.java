/*
 * Wrapper for the list of RankGroup entries in a RankGroupAttach attachment.
 */
package com.solralix.tiger.entity;

import java.util.List;

public class RankGroupList {
	private List<RankGroup> datas;

	public List<RankGroup> getDatas() {
		return datas;
	}

	public void setDatas(List<RankGroup> datas) {
		this.datas = datas;
	}
}

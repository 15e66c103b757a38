/*
 * Value holder for one province. The name, sort order and remark come from the constructor, and
 * the id comes only from setProId(); toString() leaves the id out.
 */
package com.solralix.tiger.region;

/**
 * 省份实体类
 */
public final class Province {
	
	/** 省份名称 **/
	private String proName;
	/** 省份ID **/
	private int proId;
	/** 省份排序 **/
	private int proSort;
	private String proRemark;

	/**
	 * proId stays 0 until setProId() runs.
	 */
	public Province(String name, int sort, String remark) {
		this.proName = name;
		this.proSort = sort;
		this.proRemark = remark;
	}
	
	
	public final String getProName() {
		return proName;
	}
	public final void setProId(int proId) {
		this.proId = proId;
	}
	public final int getProSort() {
		return proSort;
	}

	@Override
	public final String toString() {
		return "Province [ProName=" + proName + ", ProSort=" + proSort
				+ ", ProRemark=" + proRemark + "]";
	}	
}

/*
 * Holds one city's name, parent id, area code and cid; the code is split into province and city
 * parts on demand.
 */
package com.solralix.tiger.region;

/**
 * A city row of the region database. code (solenum) is the six-digit area code, e.g. 110100:
 * province 11, city 01.
 */
public final class City {

	private String cityName;
	private int pid;
	private int code;
	private int cid;
	private int cityId;

	public City(String name, int pid, int code, int cid) {
		this.cityName = name;
		this.pid = pid;
		this.code = code;
		this.cid = cid;
	}

	public final String getCityName() {
		return cityName;
	}

	public final int getPid() {
		return pid;
	}

	/**
	 * Same value as getPid.
	 */
	public final int getParentId() {
		return pid;
	}

	public final int getCode() {
		return code;
	}

	public final int getProvinceCode() {
		return code / 10000;
	}

	public final int getCityCode() {
		// For 110100: 110100 % 10000 = 100, and 100 / 100 = 1, the city part.
		return code % 10000 / 100;
	}

	/**
	 * cityId is set here after construction and has no getter.
	 */
	public final void setCityId(int cityId) {
		this.cityId = cityId;
	}
}

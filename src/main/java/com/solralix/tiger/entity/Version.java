/*
 * Serializable holder of the version check's status, download url, description and version string,
 * all plain values so it serializes as is.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

/**
 * The app version check result: status 1 optional, 2 and 3 forced updates.
 */
public class Version implements Serializable {
	/**
	 * Fixed at 1 so stored forms stay readable.
	 */
	private static final long serialVersionUID = 1L;
	private int status;
	private String url;
	private String desc;
	private String ver;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
}

/*
 * Account-level payload with plugin apps, gifts, AccountInfo, a jailhuid list and assorted int and
 * string flags, exposed through getters and some setters. getUnknown is the only method with
 * logic. It picks one of two text fields by the VIP type of adminInfo on the application instance,
 * and writes a built-in default into that field when it is empty before returning it.
 */
package com.solralix.tiger.entity;

import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;

import java.util.ArrayList;
import java.util.List;

public class InfoAttachment {
	private List<PluginInfo> apps;
	private String expireTime;
	private List<Gift> gifts;
	private AccountInfo info;
	private ArrayList<Long> jailhuid;
	private int praise;
	private int r;
	private String surl;
	private int version;
	private int showtab;
	/**
	 * Both strings can arrive empty or null; getUnknown then replaces them in place with fixed
	 * defaults, and those defaults are kept for later calls.
	 */
	private String unknowncontent,unknowncontentvip;

	public final List<PluginInfo> getApps() {
		return apps;
	}

	public final String getExpireTime() {
		return expireTime;
	}

	public final List<Gift> getGifts() {
		return gifts;
	}

	public final AccountInfo getInfo() {
		return info;
	}
	
	public final ArrayList<Long> getJailhuid() {
		return jailhuid;
	}

	public int getPraise() {
		return praise;
	}

	public final int getR() {
		return r;
	}
	
	public int getShowtab(){
		return showtab;
	}

	public final String getSurl() {
		return surl;
	}
	
	public String getUnknown(){
		
		// Only VIP type 15 selects unknowncontentvip; any other value, such as 0, falls to the
		// else branch and returns unknowncontent. The call dereferences adminInfo, so the
		// application instance and its adminInfo must be set first.
		if(SolraLixTigerApp.getInstance().adminInfo.getVipType()==15){
			// TextUtils.isEmpty treats null and "" alike, so a key missing from the data also gets
			// the default.
			if(TextUtils.isEmpty(unknowncontentvip)){
				unknowncontentvip="15句对话揭晓身份，皇帝vip只需3句";
			}
			return unknowncontentvip;
		}else {
			if(TextUtils.isEmpty(unknowncontent))unknowncontent="15句对话揭晓身份，皇帝vip只需3句，是否升级皇帝VIP";
		}
		return unknowncontent;
	}

	public final int getVersion() {
		return version;
	}

	public final void setApps(List<PluginInfo> apps) {
		this.apps = apps;
	}

	public final void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public final void setGifts(List<Gift> gifts) {
		this.gifts = gifts;
	}

	public final void setInfo(AccountInfo info) {
		this.info = info;
	}

	public final void setJailhuid(ArrayList<Long> jailhuid) {
		this.jailhuid = jailhuid;
	}

	public final void setR(int r) {
		this.r = r;
	}

	public final void setSurl(String surl) {
		this.surl = surl;
	}

	public final void setVersion(int version) {
		this.version = version;
	}
}

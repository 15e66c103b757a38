/*
 * Top-level payload of a game record response: gender counts, the caller's rank, pictures, intro
 * lines and two lists of PlayGameRecord. getRecords parses the whole response through the shared
 * Gson into BeibeiBase wrapping this class, with getType supplying the generic type that erasure
 * would otherwise lose.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayGameRecordList {
	
	private int boyCount;
	private int girlCount;
	private int myrank;
	/**
	 * pics has no setter, so it is filled only by deserialization.
	 */
	private String[] pics;
	private String icon;
	private ArrayList<String> intros;
	private ArrayList<PlayGameRecord> datas;
	private ArrayList<PlayGameRecord> details;
	private int total;
	
	/**
	 * Gson returns null for a null or empty response, so callers must check the wrapper before
	 * reading it; malformed JSON throws instead.
	 */
	public static BeibeiBase<PlayGameRecordList> getRecords(String response) {
		return GsonProvider.getGson().fromJson(response, getType());
	}

	public static Type getType() {
		return new PlayGameRecordListType().getType();
	}
	public int getBoyCount() {
		return boyCount;
	}
	public ArrayList<PlayGameRecord> getDatas() {
		return datas;
	}
	public ArrayList<PlayGameRecord> getDetails() {
		return details;
	}
	public int getGirlCount() {
		return girlCount;
	}
	public String getIcon() {
		return icon;
	}
	public ArrayList<String> getIntros() {
		return intros;
	}
	public int getMyrank() {
		return myrank;
	}
	public String[] getPics() {
		return pics;
	}
	public int getTotal() {
		return total;
	}
	public void setBoyCount(int boyCount) {
		this.boyCount = boyCount;
	}
	public void setDatas(ArrayList<PlayGameRecord> datas) {
		this.datas = datas;
	}
	public void setDetails(ArrayList<PlayGameRecord> details) {
		this.details = details;
	}
	public void setGirlCount(int girlCount) {
		this.girlCount = girlCount;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIntros(ArrayList<String> intros) {
		this.intros = intros;
	}
	public void setMyrank(int myrank) {
		this.myrank = myrank;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}

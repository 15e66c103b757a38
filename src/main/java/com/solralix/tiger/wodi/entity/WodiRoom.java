/*
 * A Serializable room record decoded from JSON: a nick, uid and head face, a room name, view and
 * play counts with a play limit, a status, an sgid and a list of WodiPlayer. getWodiRoom parses a
 * string with the shared Gson into a BeibeiBase holding one room. getType keeps the generic
 * payload type, which erasure would otherwise lose.
 */
package com.solralix.tiger.wodi.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class WodiRoom implements Serializable {
	/**
	 * The status codes are not contiguous, with 1 to 4 followed by 10, and setStatus does not
	 * restrict status to these values.
	 */
	public final static int SPY_STATUS_WAIT = 1;
	public final static int SPY_STATUS_ING = 2;
	public final static int SPY_STATUS_DESCRIBE = 3;
	public final static int SPY_STATUS_VOTE = 4;
	public final static int SPY_STATUS_END = 10;
	
	/**
	 * A fixed serialVersionUID keeps already serialized rooms readable as long as the fields
	 * change in compatible ways.
	 */
	private static final long serialVersionUID = -4494352892892659155L;
	private String nick;
	private long uid;
	private String name;
	private int viewnum;
	private int playnum;
	/**
	 * Unlike playnum, this field is camel case; with Gson's default naming, the JSON key must be
	 * exactly playMax.
	 */
	private int playMax;
	private String headface;
	private int status;
	private long sgid;
	/**
	 * WodiPlayer is Serializable too, so a room can be serialized together with its players.
	 */
	private List<WodiPlayer> plays;
	public final String getNick() {
		return nick;
	}
	public final void setNick(String nick) {
		this.nick = nick;
	}
	public final long getUid() {
		return uid;
	}
	public final void setUid(long uid) {
		this.uid = uid;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final int getViewnum() {
		return viewnum;
	}
	public final void setViewnum(int viewnum) {
		this.viewnum = viewnum;
	}
	public final int getPlaynum() {
		return playnum;
	}
	public final void setPlaynum(int playnum) {
		this.playnum = playnum;
	}
	public int getPlayMax() {
		return playMax;
	}
	public void setPlayMax(int playMax) {
		this.playMax = playMax;
	}
	public final String getHeadface() {
		return headface;
	}
	public final void setHeadface(String headface) {
		this.headface = headface;
	}
	public final int getStatus() {
		return status;
	}
	public final void setStatus(int status) {
		this.status = status;
	}
	public long getSgid() {
		return sgid;
	}
	public void setSgid(long sgid) {
		this.sgid = sgid;
	}
	public final List<WodiPlayer> getPlays() {
		return plays;
	}
	public final void setPlays(List<WodiPlayer> plays) {
		this.plays = plays;
	}
	public static Type getType(){
		return new TypeToken<BeibeiBase<WodiRoom>>(){}.getType();
	}
	public static BeibeiBase<WodiRoom> getWodiRoom(String s){
		return (BeibeiBase<WodiRoom>) GsonProvider.getGson().fromJson(s,getType());
	}
}

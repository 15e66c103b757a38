/*
 * Parses a pushed message notice from JSON, where short keys map to readable fields, and turns it
 * into a Dialogue. toDialogue copies the notice field by field, fixes status at 0 and sourceType
 * at -2, and uses the nick for both nick and secretNick. getTouid derives the other party's id
 * from the member list g, so it gives that result only after parsing has set g.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PushMsgNotice {
	@SerializedName("n")
	private String nick;
	// comma-separated member ids of the conversation
	private String g;
	/**
	 * Fields without SerializedName, such as g, urlContent, time, touid, mt and znb, are read from
	 * keys equal to their names.
	 */
	private String urlContent;
	@SerializedName("c")
	private String content;
	@SerializedName("nm")
	private String manager;
	@SerializedName("f")
	private int from;
	@SerializedName("uid")
	private long uid;
	@SerializedName("all")
	private int all;
	@SerializedName("id")
	private long msgid;
	@SerializedName("d")
	private long date;
	@SerializedName("top")
	private int top;
	@SerializedName("tp")
	private int type;
	@SerializedName("hu")
	private long huid;
	@SerializedName("pf")
	private String prefix;
	@SerializedName("nb")
	private int unRead;
	@SerializedName("h")
	private int hi;
	@SerializedName("bn")
	private int bundle;
	@SerializedName("ct")
	private int cType;
	private int time;
	private long touid;
	private int mt;
	private int znb;
	
	public static PushMsgNotice getPushMsgNotice(String response)
	{
		// A new Gson is built per call; a malformed response throws JsonSyntaxException and a null
		// one returns null.
		Gson gson=new Gson();
		return gson.fromJson(response, PushMsgNotice.class);
	}
	
	public static Dialogue toDialogue(PushMsgNotice msgNotice)
	{
		// msgNotice must be non-null; touid comes from getTouid, so it is derived from g whenever
		// g is present.
		Dialogue dialogue=new Dialogue();
		dialogue.uid=msgNotice.getUid();
		dialogue.content=msgNotice.getContent();
		dialogue.msgid=msgNotice.getMsgid();
		dialogue.mesgrp = msgNotice.getG();
		dialogue.date=msgNotice.getDate();
		dialogue.topStamp=msgNotice.getTop();
		dialogue.girlAid=msgNotice.getHuid();
		dialogue.type = msgNotice.getType();
		dialogue.nick=msgNotice.getNick();
		dialogue.status=0;
		dialogue.touid = msgNotice.getTouid();
		dialogue.secretNick=msgNotice.getNick();
		dialogue.sourceType = -2;
		dialogue.hi=msgNotice.hi;
		dialogue.nb = msgNotice.getUnRead();
		dialogue.ct = msgNotice.cType;
		dialogue.setUrl(msgNotice.urlContent);
		dialogue.duration = msgNotice.time;
		dialogue.setPrefix(msgNotice.prefix);
		return dialogue;
	}
	
	public int getAll() {
		return all;
	}
	public int getBundle() {
		return bundle;
	}
	public String getContent() {
		return content;
	}
	public long getDate() {
		return date;
	}
	public int getFrom() {
		return from;
	}
	public String getG() {
		return g;
	}
	public int getHi() {
		return hi;
	}
	public long getHuid() {
		return huid;
	}
	public String getManager() {
		return manager;
	}
	public long getMsgid() {
		return msgid;
	}
	public int getMt() {
		return mt;
	}
	public String getNick() {
		return nick;
	}
	public String getPrefix() {
		return prefix;
	}
	public int getTop() {
		return top;
	}

	public long getTouid() {
		// Each id in g that differs from uid overwrites touid, so the last such id wins: g
		// "100,200" with uid 100 gives 200, and g "100,200,300" gives 300. When g is null, or
		// every id equals uid, the parsed touid (0 if absent) is returned; a non-numeric id throws
		// NumberFormatException.
		if(null!=g){
			String ids[]=g.split(",");
			for(int i=0;i<ids.length;i++){
				if(!ids[i].equals(String.valueOf(uid)))
					touid=Long.parseLong(ids[i]);
			}
		}
		return touid;
	}
	public int getType() {
		return type;
	}
	public long getUid() {
		return uid;
	}
	public int getUnRead() {
		return unRead;
	}
	public int getZnb() {
		return znb;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	public void setZnb(int znb) {
		this.znb = znb;
	}
	
	
}

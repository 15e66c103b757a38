package com.solralix.tiger.unknown;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.Dialogue;

import java.util.List;

/**
 * One row per conversation (MsgGroup) per group type per owning user (Muid), holding the latest
 * message preview and unread count.
 */
@Table(name="SecretMessageQueue")
public class SecretMessageQueue extends Model{
	
	@Column(name="Muid")
	private long muid;
	@Column(name="Touid")
	private long touid;
	@Column(name="Fromuid")
	private long fromuid;
	@Column(name="Msgid")
	private long msgid;
	@Column(name="MsgGroup",index=true)
	private String msgGroup;
	@Column(name="NoReadNum")
	private int noReadNum;
	@Column(name="SendTime")
	private long sendTime;
	@Column(name="ContentType")
	private int contentType;
	@Column(name="SubTitle")
	private String subTitle;
	@Column(name="Sticky")
	private int sticky;
	@Column(name="GroupType")
	private int groupType;
	@Column(name="Title")
	private String title;
	@Column(name="HeadFace")
	private String headFace;
	@Column(name="VipType")
	private int vipType;
	
	public static void deleteSecretMessageQueue(String group,int groupType){
		long uid=SolraLixTigerApp.getInstance().getMuid();
		new Delete().from(SecretMessageQueue.class).where("Muid=?", uid).where("GroupType=?", groupType).where("MsgGroup=?",group).execute();
	}
	
	public static void deleteSecretMessageQueueByGroupType(int groupType){
		long uid=SolraLixTigerApp.getInstance().getMuid();
		new Delete().from(SecretMessageQueue.class).where("Muid=?", uid).where("GroupType=?", groupType).execute();
	}
	
	private static SecretMessageQueue getSecretMessageQueue(String group,int groupType){
		long uid=SolraLixTigerApp.getInstance().getMuid();
		return new Select().from(SecretMessageQueue.class).where("Muid=?",uid).where("GroupType=?",groupType).where("MsgGroup=?",group).executeSingle();
	}
	
	public static List<SecretMessageQueue> getSecretMessageQueues(int groupType){
		long uid=SolraLixTigerApp.getInstance().getMuid();
		return new Select().from(SecretMessageQueue.class).where("Muid=?",uid).where("GroupType=?",groupType).orderBy("SendTime DESC").execute();
	}
	
	/**
	 * This returns the number of conversations rather than the sum of unread counts.
	 */
	public static int getUnReadTotal(int groupType){
		List<SecretMessageQueue> list=getSecretMessageQueues(groupType);
		if (null!=list&&!list.isEmpty()) {
			return list.size();
		}
		return 0;
	}
	
	private static SecretMessageQueue toSecretMessageQueue(Dialogue dia,int groupType){
		SecretMessageQueue secretQueue=new SecretMessageQueue();
		secretQueue.muid=SolraLixTigerApp.getInstance().getMuid();
		secretQueue.touid=dia.touid;
		secretQueue.fromuid=dia.uid;
		secretQueue.msgid=dia.msgid;
		secretQueue.msgGroup=dia.mesgrp;
		
		secretQueue.sendTime=dia.date;
		secretQueue.contentType=dia.type;
		
		secretQueue.subTitle=dia.content;
		secretQueue.groupType=groupType;
		secretQueue.title=dia.secretNick;
		secretQueue.headFace=dia.headface;
		secretQueue.vipType=dia.vip;
		return secretQueue;
	}
	
	/**
	 * Copies every field of the newer summary onto the stored row so the same database row is
	 * saved again, not a new one. The unread count is the one field kept and increments only for
	 * unread messages.
	 */
	private static void updateSecret(SecretMessageQueue beforeQueue,SecretMessageQueue later,boolean isUnRead){
		beforeQueue.muid=later.muid;
		beforeQueue.fromuid=later.fromuid;
		beforeQueue.touid=later.touid;
		beforeQueue.msgid=later.msgid;
		
		beforeQueue.msgGroup=later.msgGroup;
		if (isUnRead) {
			beforeQueue.noReadNum+=1;
		}
		beforeQueue.sendTime=later.sendTime;
		beforeQueue.contentType=later.contentType;
		
		beforeQueue.title=later.title;
		beforeQueue.subTitle=later.subTitle;
		beforeQueue.sticky=later.sticky;
		beforeQueue.headFace=later.headFace;
		beforeQueue.groupType=later.groupType;
		beforeQueue.vipType=later.vipType;
		beforeQueue.save();
	}
	
	public static void updateSecretMessageQueue(Dialogue dia,int groupType){
		String group = dia.mesgrp;
		boolean isUnread=false;
		// A sourceType of -1 marks a message that does not count as unread; any other value adds
		// one.
		if(dia.sourceType != -1){
			isUnread=true;
		} 
		SecretMessageQueue laterSecretQueue=toSecretMessageQueue(dia, groupType);
		SecretMessageQueue beforeSecretQueue=getSecretMessageQueue(group,groupType);
		if (null==beforeSecretQueue) {
			laterSecretQueue.save();
			if (isUnread) {
				// A new row has noReadNum 0, so this stores 1.
				updateSecretUnRead(group,groupType,laterSecretQueue.noReadNum);
			}
		}else {
			// A message whose id is already stored is ignored, so re-delivery does not raise the
			// unread count twice.
			if (beforeSecretQueue.msgid!=laterSecretQueue.msgid) {
				updateSecret(beforeSecretQueue, laterSecretQueue, isUnread);
			}
		}
	}
	
	/**
	 * Stores noRead+1, not noRead; callers pass -1 to reset to 0. Unlike the other queries this
	 * does not filter by Muid.
	 */
	public static void updateSecretUnRead(String group,int groupType,int noRead){
		new Update(SecretMessageQueue.class).set("NoReadNum=?", noRead+1)
											.where("GroupType=?",groupType)
											.where("MsgGroup=?",group)
											.execute();
	}

	public int getContentType() {
		return contentType;
	}


	public long getFromuid() {
		return fromuid;
	}

	public int getGroupType() {
		return groupType;
	}

	public String getHeadFace() {
		return headFace;
	}

	public String getMsgGroup() {
		return msgGroup;
	}


	public long getMsgid() {
		return msgid;
	}

	public long getMuid() {
		return muid;
	}

	public int getNoReadNum() {
		return noReadNum;
	}

	public long getSendTime() {
		return sendTime;
	}

	public int getSticky() {
		return sticky;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public long getTouid() {
		return touid;
	}

	public int getVipType() {
		return vipType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setFromuid(long fromuid) {
		this.fromuid = fromuid;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}

	public void setMsgGroup(String msgGroup) {
		this.msgGroup = msgGroup;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public void setMuid(long muid) {
		this.muid = muid;
	}

	public void setNoReadNum(int noReadNum) {
		this.noReadNum = noReadNum;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setSticky(int sticky) {
		this.sticky = sticky;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTouid(long touid) {
		this.touid = touid;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

}

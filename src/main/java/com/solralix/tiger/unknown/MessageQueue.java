/*
 * Keeps one conversation summary row per message group type for the current user: the latest
 * message's ids, title, preview text, send time and an unread counter. updateMessageQueue is the
 * write path. It converts an incoming Dialogue with toMessageQueue, inserts it when the user has
 * no row of that group type, or copies it over the existing row through updateMessage when the
 * message id differs. It then broadcasts a local intent so listeners can reload. Group type 7
 * takes its unread count and content type from the dialogue's nb and ct fields instead of counting
 * up. getGroups and sumMsg read the rows back as ChatGroupEntity items and an unread total.
 */
package com.solralix.tiger.unknown;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.MArrayList;

import java.util.Iterator;
import java.util.List;

/**
 *SessionModel
 */
@Table(name = "MessageQueue")
public class MessageQueue extends Model {
	/**
	 * 当前用户UID
	 */
	@Column(name = "Muid")
	private long muid;
	/**
	 * 发送方UID
	 */
	@Column(name = "Fromuid")
	private long fromuid;
	/**
	 * 接收方UID
	 */
	@Column(name = "Touid")
	private long touid;
	/**
	 * toMessageQueue never sets this, so a queue built there carries 0, and updateMessage copies
	 * that 0 onto the stored row.
	 */
	@Column(name = "Huid")
	private long huid;
	/**
	 * 群id
	 */
	@Column(name = "Qid")
	private long qid;
	/**
	 * 消息id
	 */
	@Column(name = "Msgid")
	private long msgid;
	/**
	 * 消息分组
	 */
	@Column(name = "MsgGroup")
	private String msgGroup;
	/**
	 * 未读消息数量
	 */
	@Column(name = "NoReadNum")
	private int noReadNum;
	/**
	 * 最近消息时间
	 */
	@Column(name = "SendTime")
	private long sendTime;
	/**
	 * 分组类型
	 */
	@Column(index = true, name = "GroupType")
	private int groupType;
	/**
	 * 消息类型
	 */
	@Column(name = "ContentType")
	private int contentType;
	/**
	 * 消息标题
	 */
	@Column(name = "Title")
	private String title;
	/**
	 * 消息副标题
	 */
	@Column(name = "SubTitle")
	private String subTitle;
	/**
	 * 消息是否置顶
	 */
	@Column(name = "Sticky")
	private int sticky;
	/**
	 * 用户Vip标识
	 */
	@Column(name = "VipType")
	private int vipType;

	/**
	 * 删除MessageQueue
	 * @param groupType
	 * @return
	 */
	public static int deleteMessageQueue(int groupType){
		// The filter is on GroupType alone, so matching rows of every Muid are removed. The result
		// is always 1, not a row count.
		new Delete().from(MessageQueue.class).where("GroupType=?", groupType).execute();
		return 1;
	}
	/**
	 * 删除所有会话
	 */
	public static void deleteWhole() {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		new Delete().from(MessageQueue.class).where("Muid=?", muid).execute();
	}
	/**
	 * 获取当前所有的消息组
	 */
	public static MArrayList<ChatGroupEntity> getGroups() {
		MArrayList<ChatGroupEntity> entityArrayList = new MArrayList<ChatGroupEntity>();
		List<MessageQueue> queueArrayList = getMessageQueues();
		for (MessageQueue queue : queueArrayList) {
			ChatGroupEntity entity = new ChatGroupEntity();
			// The id is the negated content type; for example, content type 3 gives id -3.
			entity.id = -queue.getContentType();
			entity.date = queue.getSendTime();
			entity.uid = queue.getFromuid();
			entity.groupType = queue.getGroupType();
			entity.type = queue.getContentType();
			entity.noRead = queue.getNoReadNum();
			entity.vipType = queue.vipType;
			entity.status = 2;
			// If the latest message can still be found by msgid, its nick, content and avatar are
			// shown. Otherwise the title and subtitle saved in the row are used and headface stays
			// unset.
			Dialogue dialogue = Dialogue.getDialogueByMsgId(queue.getMsgid());
			if (dialogue != null) {
				entity.nick = dialogue.secretNick;
				entity.content = dialogue.content;
				entity.headface = dialogue.headface;
			} else {
				entity.nick = queue.getTitle();
				entity.content = queue.getSubTitle();
			}
			entityArrayList.add(entity);
		}

		return entityArrayList;
	}
	/**
	 * 我的消息组
	 * @param groupType 消息组类型
	 * @return
	 */
	public static MessageQueue getMessageQueue(int groupType){
		long muid = SolraLixTigerApp.getInstance().getMuid();
		return new Select().from(MessageQueue.class)
			.where("Muid=?", muid)
			.where("GroupType=?", groupType).executeSingle();
	}
	/**
	 * Returns only the current user's rows; getGroups builds its list from these.
	 */
	private static List<MessageQueue> getMessageQueues() {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		return new Select().from(MessageQueue.class)
				.where("Muid=?", muid).execute();
	}
	/**
	 *统计没有读的消息
	 */
	public static int sumMsg() {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		int sumMsg = 0;
		List<MessageQueue> list = new Select().from(MessageQueue.class)
				.where("Muid=?", muid).execute();
		Iterator<MessageQueue> iterator = list.iterator();
		while (iterator.hasNext()) {
			MessageQueue queue = iterator.next();
			// For group type 7, any count below -1 adds just 1. For example, a type 5 row with 3
			// and a type 7 row with -4 total 4. All other counts, including -1 on type 7, are
			// added as they are.
			if (queue.getGroupType() == 7) {
				if (queue.getNoReadNum() < -1) {
					++sumMsg;
				}else {
					sumMsg += queue.getNoReadNum();
				}
			} else {
				sumMsg+=(queue.getNoReadNum());
			}
		}
		return sumMsg;
	}

	/**
	 * Builds an unsaved row. The title comes from secretNick and the subtitle from content. For
	 * group 7, the content type from dialogue.type is replaced by ct and the unread count is taken
	 * from nb. Other groups start at an unread count of 0.
	 */
	private static MessageQueue toMessageQueue(int groupType, Dialogue dialogue) {
		MessageQueue queue = new MessageQueue();
		queue.setMuid(SolraLixTigerApp.getInstance().getMuid());
		queue.setTouid(dialogue.touid);
		queue.setFromuid(dialogue.uid);
		queue.setMsgid(dialogue.msgid);
		queue.setMsgGroup(dialogue.mesgrp);

		queue.setSendTime(dialogue.date);
		queue.setContentType(dialogue.type);
		queue.setTitle(dialogue.secretNick);
		queue.setSubTitle(dialogue.content);
		queue.setGroupType(groupType);
		queue.vipType = dialogue.vip;
		if (groupType == 7) {
			queue.setContentType(dialogue.ct);
			queue.setNoReadNum(dialogue.nb);
		}
		return queue;
	}
	/**
	 *更新消息
	 * @param messageQueue 数据库中的MessageQueue 会话
	 * @param queue 最新的MessageQueue 
	 * @param add 未读数量是否自动加1
	 */
	private static void updateMessage(MessageQueue messageQueue, MessageQueue queue,
			boolean add) {
		messageQueue.setMuid(queue.getMuid());
		messageQueue.setFromuid(queue.getFromuid());
		messageQueue.setTouid(queue.getTouid());
		messageQueue.setHuid(queue.getHuid());
		messageQueue.setQid(queue.getQid());
		messageQueue.setMsgid(queue.getMsgid());
		messageQueue.setMsgGroup(queue.getMsgGroup());
		// With add set, the stored count goes up by one, so 2 becomes 3. For group 7 that result
		// is then overwritten by the incoming count, so add makes no difference there.
		if (add) {
			messageQueue.setNoReadNum(messageQueue.getNoReadNum() + 1);
		}
		if (queue.getGroupType() == 7) {
			messageQueue.setNoReadNum(queue.getNoReadNum());
		}
		messageQueue.setSendTime(queue.getSendTime());
		messageQueue.setGroupType(queue.getGroupType());
		messageQueue.setContentType(queue.getContentType());
		messageQueue.setTitle(queue.getTitle());
		messageQueue.setSubTitle(queue.getSubTitle());
		messageQueue.setSticky(queue.getSticky());
		// messageQueue was loaded from the database, so save() updates that row rather than
		// inserting a new one.
		messageQueue.save();
	}
	/**
	 *保存更新所有消息
	 * @param groupType 消息组类型
	 * @param dialogue 会话
	 */
	public static void updateMessageQueue(int groupType, Dialogue dialogue) {
		MessageQueue queue = toMessageQueue(groupType, dialogue);
		// A sourceType of -1 makes add false, and the unread count is left alone.
		boolean add = dialogue.sourceType != -1;

		MessageQueue messageQueue = getMessageQueue(groupType);
		if (messageQueue == null) {//不存在该分组的会话
			queue.save();
			// A new group 7 row writes its own count to all group 7 rows. For other groups, when
			// add is true, the freshly saved count of 0 is written back as 0 + 1 = 1 to every row
			// of that group type.
			if (groupType == 7) {
				updateUnReadNumber(queue.getNoReadNum());
			} else if (add) {
				 updateUnReadNumber(queue.getGroupType(), queue.getNoReadNum());
			}
		} else if (messageQueue.getMsgid() != queue.getMsgid() || groupType == 7) {//不是同一条会话
			updateMessage(messageQueue, queue, add);
		}
		// The broadcast goes out on every call, even when nothing was written.
		Intent intent = new Intent("com.solralix.tiger.action.message.queue");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	}
	/**
	 *修改分组类型为7的会话的未读消息数量
	 */
	public static void updateUnReadNumber(int noReadNum){
		// Sets NoReadNum on every GroupType 7 row, whatever its Muid.
		new Update(MessageQueue.class)
			.set("NoReadNum=?", noReadNum)
			.where("GroupType=?", 7).execute();
	}
	/**
	 *修改会话未读消息的数量 加1
	 * @param groupType 消息组类型
	 * @param noReadNum 未读消息的数量
	 */
	public static void updateUnReadNumber(int groupType,int noReadNum){
		// Stores the passed value plus one, so 0 gives 1. The current column value is never read,
		// so the caller must pass the count to raise. No Muid filter is applied.
		new Update(MessageQueue.class)
			.set("NoReadNum=?", noReadNum + 1)
			.where("GroupType=?", groupType).execute();
	}
	/**
	 * 获取消息类型
	 * @return
	 */
	public int getContentType() {
		return contentType;
	}
	/**
	 * 获取来源用户ID
	 * @return
	 */
	public long getFromuid() {
		return fromuid;
	}
	/**
	 * 获取消息分组类型
	 * @return
	 */
	public int getGroupType() {
		return groupType;
	}
	/**
	 * 获取HUID
	 * @return
	 */
	public long getHuid() {
		return huid;
	}
	/**
	 * 获取消息分组
	 * @return
	 */
	public String getMsgGroup() {
		return msgGroup;
	}
	/**
	 * 获取消息ID
	 * @return
	 */
	public long getMsgid() {
		return msgid;
	}
	/**
	 * 获取用户ID
	 * @return
	 */
	public long getMuid() {
		return muid;
	}
	/**
	 * 获取未读消息数量
	 * @return
	 */
	public int getNoReadNum() {
		return noReadNum;
	}
	/**
	 * 获取QID
	 * @return
	 */
	public long getQid() {
		return qid;
	}
	/**
	 * 获取发送时间
	 * @return
	 */
	public long getSendTime() {
		return sendTime;
	}

	public int getSticky() {
		return sticky;
	}
	/**
	 * 获取消息扩展标题
	 * @return
	 */
	public String getSubTitle() {
		return subTitle;
	}
	/**
	 * 获取消息主标题
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 获取接受方用户ID
	 * @return
	 */
	public long getTouid() {
		return touid;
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
	public void setHuid(long huid) {
		this.huid = huid;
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
	public void setQid(long qid) {
		this.qid = qid;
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
	@Override
	public String toString() {
		return "MessageQueue [muid=" + muid + ", msgid=" + msgid + ",  msgGroup=" + msgGroup + ", noReadNum="
				+ noReadNum + ", sendTime=" + sendTime + ", groupType=" + groupType + ", title=" + title + ", subTitle="
				+ subTitle + "]";
	}

}

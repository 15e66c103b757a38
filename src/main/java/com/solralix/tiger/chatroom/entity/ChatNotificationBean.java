/*
 * Holds one group notice, such as a join request, a reply to one, a manager change or a kick, and
 * moves it between forms. Gson fills a bean from server JSON, fillCursor fills one from a local
 * database row, and the Parcel constructor and writeToParcel pass it between Android components.
 * getChatGroupEntity then turns a bean into a group-list entry. The Parcel form carries fewer
 * fields than the database form, so a bean that has been parcelled loses its local fields.
 */
package com.solralix.tiger.chatroom.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.ChatGroupEntity;

public class ChatNotificationBean implements Parcelable {

	/**申请加入群指定群，群创建者收到 */
	public static final int QMSG_TYPE_ASK = 0;

	/** 当入群申请被 通过时，申请者收到的消息 */

	public static final int QMSG_TYPE_APPROVED = 1;

	/** 当入群申请被拒绝时，申请者收到的消息 */

	public static final int QMSG_TYPE_REFUSED = 2;

	/**任命管理员*/
	public static final int QMSG_TYPE_BECOME_MANAGER=3;

	/**取消管理员*/
	public static final int QMSG_TYPE_CANCEL_MANAGER=4;


	/**群管理员踢人*/
	public static final int QMSG_TYPE_KICKOUT = 5;

	/**群主或管理员忽视我的加群申请请求*/
	public static final int QMSG_TYPE_IGNORE = 6;
	
	
	
    /**
     * Gson maps content, type, status, isdo and date by their field names; the other server fields
     * use the keys given in their SerializedName annotations.
     */
    private String content;
    
    @SerializedName("touid")
    private long toUserId;              // 申请人的ID
    
    @SerializedName("qname")
    private String qunName;
    
    @SerializedName("qid")
    private long qunId;

    @SerializedName("qpic")
    private String qunIcon;
    
    @SerializedName("thead")
    private String toUserNickIcon;         // 申请人的头像
    
   @SerializedName("tonick")
    private String toUserNick;             // 申请人的昵称
   
    @SerializedName("qm")
    private long qinMiDu;//亲密度
    
    private int type;
    
    private int status;
    
    private int isdo;
    
    private long date;
    
    /**
     * 本地添加的状态：
     * 0:原始值 ,-1:同意,-2:拒绝,-3：忽略
     */
    public static final int LOCAL_STATUS_ORIGIN=0;
    public static final int LOCAL_STATUS_APPROVED=-1;
    public static final int LOCAL_STATUS_REFUSED=-2;
    public static final int LOCAL_STATUS_IGNORED=-3;

    
    /**
     * Row key taken from the column "_id"; only fillCursor and setIdinTabel set it, and it is not
     * parcelled.
     */
    private int idinTabel;

    @SerializedName("id")
	private long messageId;
    
    
    /**
     * Filled from the column "muid"; getChatGroupEntity does not use it and takes the app's
     * current muid instead.
     */
    private long myId;

    
    
	/**
	 * Filled from the column "res_int1" and parcelled last; it has no SerializedName, so Gson
	 * fills it only from a JSON key named "toviptype".
	 */
	private int toviptype;
    
    
    
	public String getContent() {
		return content;
	}



	public long getDate() {
		return date;
	}

	public final int getIdinTabel() {

        return idinTabel;
    }



	public int getIsdo() {
		return isdo;
	}

	/**
     * 返回消息ID
     */

	public long getMessageId() {
		return messageId;
	}

	public long getMyId() {
		return myId;
	}

	public long getQinMiDu() {
		return qinMiDu;
	}

	
	public String getQunIcon() {
		return qunIcon;
	}

	public long getQunId() {
		return qunId;
	}


	/**
     * 返回群名
     */

	public String getQunName() {
		return qunName;
	}

	
    /**
     * 得到状态
     */
    
    public int getStatus() {
    	return status;
    }

	

	public long getToUserId() {
		return toUserId;
	}

	public String getToUserNick() {
		return toUserNick;
	}


	/**
     * 返回目标的头像
     */

	public String getToUserNickIcon() {
		return toUserNickIcon;
	}
	public int getToviptype() {
		return toviptype;
	}
    
       
    /**
     * 得到消息类型
     */
    
    public int getType() {
    	return type;
    }
	
	
	

	public ChatNotificationBean() {
		super();
	}

	
	
	public void setContent(String content) {
		this.content = content;
	}




	public void setDate(long date) {
		this.date = date;
	}




	public final void setIdinTabel(int idinTabel) {
        this.idinTabel = idinTabel;
    }


    @Override
	public int describeContents() {
		return 0;
	}


	public void setIsdo(int isdo) {
		this.isdo = isdo;
	}


	
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setMyId(long myId) {
		this.myId = myId;
	}



	public void setQinMiDu(long qinMiDu) {
		this.qinMiDu = qinMiDu;
	}



	public void setQunIcon(String qunIcon) {
		this.qunIcon = qunIcon;
	}

	public void setQunId(long qunId) {
		this.qunId = qunId;
	}

	public void setQunName(String qunName) {
		this.qunName = qunName;
	}
	
	


	public void setStatus(int status) {
		this.status = status;
	}

	


	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserNick(String toUserNick) {
		this.toUserNick = toUserNick;
	}


	public void setToUserNickIcon(String toUserNickIcon) {
		this.toUserNickIcon = toUserNickIcon;
	}

	public void setToviptype(int toviptype) {
		this.toviptype = toviptype;
	}
	
	public void setType(int type) {
		this.type = type;
	}




	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeLong(toUserId);
		dest.writeString(qunName);
		dest.writeLong(qunId);
		dest.writeString(qunIcon);
		dest.writeString(toUserNickIcon);
		dest.writeString(toUserNick);
		dest.writeLong(qinMiDu);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeLong(messageId);
		dest.writeInt(toviptype);
	}

	/**
	 * Android calls createFromParcel to rebuild a bean from the stream and newArray to size arrays
	 * of beans.
	 */
	public static final Parcelable.Creator<ChatNotificationBean> CREATOR = new Creator<ChatNotificationBean>() {

		@Override
		public ChatNotificationBean createFromParcel(Parcel source) {
			return new ChatNotificationBean(source);
		}
		

		@Override
		public ChatNotificationBean[] newArray(int size) {
			return new ChatNotificationBean[size];
		}
	};

	/**
	 * Reads the twelve values in the same order writeToParcel wrote them; a change to either
	 * method needs the same change in the other.
	 */
	public ChatNotificationBean(Parcel source) {
		super();
		this.content = source.readString();
		this.toUserId = source.readLong();
		this.qunName = source.readString();
		this.qunId = source.readLong();
		this.qunIcon = source.readString();
		this.toUserNickIcon =  source.readString();
		this.toUserNick =  source.readString();
		this.qinMiDu = source.readLong();
		this.type = source.readInt();
		this.status = source.readInt();
		this.messageId = source.readLong();
		this.toviptype=source.readInt();
	}

	/**
	 * Needs the cursor to sit on a row. Each value is looked up by column name, and several names
	 * differ from the field names: "uid" fills toUserId, "head" fills toUserNickIcon, "qinmi"
	 * fills qinMiDu, "con" fills content and "msgid" fills messageId.
	 */
	public void fillCursor(Cursor cursor){
		idinTabel=cursor.getInt(cursor.getColumnIndex("_id"));
		setMyId(cursor.getLong(cursor.getColumnIndex("muid")));
		setToUserId(cursor.getLong(cursor.getColumnIndex("uid")));
		setToUserNick(cursor.getString(cursor.getColumnIndex("nick")));
		setToUserNickIcon(cursor.getString(cursor.getColumnIndex("head")));
		setQunName(cursor.getString(cursor.getColumnIndex("qname")));
		setQunIcon(cursor.getString(cursor.getColumnIndex("icon")));
		setQinMiDu(cursor.getLong(cursor.getColumnIndex("qinmi")));
		setContent(cursor.getString(cursor.getColumnIndex("con")));
		setQunId(cursor.getLong(cursor.getColumnIndex("qid")));
		setType(cursor.getInt(cursor.getColumnIndex("type")));
		setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		setMessageId(cursor.getLong(cursor.getColumnIndex("msgid")));
		setIsdo(cursor.getInt(cursor.getColumnIndex("isdo")));
		setDate(cursor.getLong(cursor.getColumnIndex("date")));
		setToviptype(cursor.getInt(cursor.getColumnIndex("res_int1")));
	}
	
	/**
	 * Builds a list entry from content, date, idinTabel, type and qunId, with groupType fixed at 3
	 * and uid, topped and noRead at 0. myid comes from the app's current muid. The user, nickname
	 * and icon fields are not carried over.
	 */
	public ChatGroupEntity getChatGroupEntity() {
		ChatGroupEntity chatGroupEntity = new ChatGroupEntity();
		chatGroupEntity.content = content;
		chatGroupEntity.groupType = 3;
		chatGroupEntity.date = date;
		chatGroupEntity.idinTabel = idinTabel;
		chatGroupEntity.type = type;
		chatGroupEntity.topped = 0;
		chatGroupEntity.uid = 0L;
		chatGroupEntity.qid = qunId;
		chatGroupEntity.myid = SolraLixTigerApp.getInstance().getMuid();
		chatGroupEntity.noRead = 0;
		return chatGroupEntity;
	}
	
}

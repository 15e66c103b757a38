/*
 * Caches chat members per group and rebuilds them from a database row or a Parcel. getUser looks
 * first in a static map keyed by user id and group id. If there is no entry, it asks MessageStore
 * and, when that finds nothing, it falls back to a blank bean holding only the uid. It then stores
 * the result in the map, so later calls return the same object until clearMap empties the map or
 * setBean2Map replaces the entry.
 */
package com.solralix.tiger.chatroom.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralix.tiger.database.MessageStore;

import java.util.HashMap;

public class ChatUserBean implements Parcelable {

    private String content;
    private long qid;
    private long uid;
    /**
     * Starts as "", but fillCursor or the Parcel constructor can replace it with null.
     */
    private String nick = "";
    private String headFace;
    private int gender;
    private int isprove;

    private String sign;
    private int intimacy;// 亲密度
    private int role;
    private long time;
    private String sha1;

    private int viptype;// 1:封王；2：封侯 ；3：封将；4：封客
    public int exp;
    public String info;// 贵族vip说明

    /**
     * A single map shared by all callers; it has no size limit and is emptied only by clearMap.
     */
    private static HashMap<String, ChatUserBean> map = new HashMap<String, ChatUserBean>();

    private int stype;// 0：普通用户；1：将离开的君主；2：新晋的君主

    public ChatUserBean() {
        super();
    }

    public static void clearMap() {
        map.clear();
    }

    /**
     * For example, uid 42 and qid 7 give the key "42-7".
     */
    private static String getKey(long uid, long qid) {
        return uid + "-" + qid;
    }

    /**
     * A cache hit returns the stored object itself, so changes a caller makes to it are seen by
     * every later caller.
     */
    public static ChatUserBean getUser(long uid, long qid) {
        String key = getKey(uid, qid);
        ChatUserBean b = map.get(key);
        if (null == b) {
            // A uid of 0 never reaches the database and always ends in a blank bean.
            if (uid != 0)
                b = MessageStore.getInstance().getChatUser(uid,qid);
            if (null == b) {
                // The blank bean's qid stays 0, even though it is cached under the requested qid.
                b = new ChatUserBean();
                b.setUid(uid);
            }
            // The blank bean is cached too, so a row stored in the database later is not seen
            // until clearMap runs or setBean2Map replaces the entry.
            map.put(key, b);
        }
        return b;
    }

    /**
     * The key comes from the bean's own uid and qid, and any bean already cached under that key is
     * replaced.
     */
    public static void setBean2Map(ChatUserBean bean) {
        String key = getKey(bean.getUid(), bean.getQid());
        map.put(key, bean);
    }

    public String getContent() {
        return content;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadFace() {
        // A null headFace is returned as "", so callers never get null from here.
        return headFace == null ? "" : headFace;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public int getIsprove() {
        return isprove;
    }

    public String getNick() {
        return nick;
    }

    public long getQid() {
        return qid;
    }

    public int getRole() {
        return role;
    }

    public String getSha1() {
        return sha1;
    }

    public String getSign() {
        return sign;
    }

    public int getStype() {
        return stype;
    }

    public long getTime() {
        return time;
    }

    public long getUid() {
        return uid;
    }

    public int getViptype() {
        return viptype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadFace(String headFace) {
        this.headFace = headFace;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public void setIsprove(int isprove) {
        this.isprove = isprove;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setQid(long qid) {
        this.qid = qid;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setViptype(int viptype) {
        this.viptype = viptype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(qid);
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(headFace);
    }

    public static final Parcelable.Creator<ChatUserBean> CREATOR = new Creator<ChatUserBean>() {

        @Override
        public ChatUserBean createFromParcel(Parcel source) {
            return new ChatUserBean(source);
        }

        @Override
        public ChatUserBean[] newArray(int size) {
            return new ChatUserBean[size];
        }
    };

    /**
     * Reads the five values in the order writeToParcel wrote them.
     */
    ChatUserBean(Parcel source) {
        super();
        this.content = source.readString();
        this.qid = source.readLong();
        this.uid = source.readLong();
        this.nick = source.readString();
        this.headFace = source.readString();
    }

    /**
     * Needs the cursor to sit on a row. stype is read as an int from the column "ext_str", and
     * viptype from "vp".
     */
    public void fillCursor(Cursor cursor) {
        uid=cursor.getLong(cursor.getColumnIndex("uid"));
        nick=cursor.getString(cursor.getColumnIndex("nick"));
        headFace=cursor.getString(cursor.getColumnIndex("head"));
        gender=cursor.getInt(cursor.getColumnIndex("gen"));
        isprove=cursor.getInt(cursor.getColumnIndex("prove"));
        qid=cursor.getLong(cursor.getColumnIndex("qid"));
        sign=cursor.getString(cursor.getColumnIndex("sign"));
        role=cursor.getInt(cursor.getColumnIndex("role"));
        intimacy=cursor.getInt(cursor.getColumnIndex("qinmi"));
        sha1 =cursor.getString(cursor.getColumnIndex("sha1"));
        viptype =cursor.getInt(cursor.getColumnIndex("vp"));
        stype=cursor.getInt(cursor.getColumnIndex("ext_str"));
    }
}

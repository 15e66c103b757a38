/*
 * Gson mapping of a compact group push payload with short keys (tp, c, d, bn, id, u, qid, f), plus
 * converters to the app's chat beans. getPushQunNotifEntity returns null when parsing throws,
 * after printing the stack trace, so callers must check for null before converting. The fields
 * have no setters and are filled only by Gson.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.SolraLixTigerApp;

public class PushQunNotifEntity {
    @SerializedName("tp")
    private int type;
    @SerializedName("c")
    private String content;
    @SerializedName("d")
    private long date;
    @SerializedName("bn")
    private int bundle;
    @SerializedName("id")
    private long id;
    @SerializedName("u")
    private long uid;
    @SerializedName("qid")
    private long qid;

    public int getBundle() {
        return bundle;
    }

    public final long getDate() {
        return date;
    }

    public final int getFrom() {
        return from;
    }

    public final String getContent() {
        return content;
    }

    public final long getQid() {
        return qid;
    }

    public final long getId() {
        return id;
    }

    public final long getUid() {
        return uid;
    }

    public final int getType() {
        return type;
    }

    /**
     * Mapped from the key "f" even though it is declared after the getters.
     */
    @SerializedName("f")
    private int from;

    /**
     * Uses a plain Gson instance and catches every exception, so malformed input yields null
     * instead of an error.
     */
    public static PushQunNotifEntity getPushQunNotifEntity(String info){
        PushQunNotifEntity pushQunNotifEntity = null;
        try {
            pushQunNotifEntity = new Gson().fromJson(info, PushQunNotifEntity.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return pushQunNotifEntity;
    }

    /**
     * The push id becomes the message id and uid becomes the target user. The own id comes from
     * the current session, and status starts at 0.
     */
    public ChatNotificationBean getChatNotificationBean(){
        ChatNotificationBean chatMsg = new ChatNotificationBean();
        chatMsg.setMessageId(id);
        chatMsg.setDate(date);
        chatMsg.setType(type);
        chatMsg.setContent(content);
        chatMsg.setMyId(SolraLixTigerApp.getInstance().getMuid());
        chatMsg.setToUserId(uid);
        chatMsg.setQunId(qid);
        chatMsg.setStatus(0);
        return chatMsg;
    }

    /**
     * msgid and gid are both fixed at -1000 instead of the push's id, with scope 3 and all set to
     * 1. Time, uid and qid come from the payload.
     */
    public ChatBean getWelChatMsgBean(){
        ChatBean chatMsg = new ChatBean();
        chatMsg.setMsgid(-1000L);
        chatMsg.setContent(content);
        chatMsg.setType(type);
        chatMsg.setScope(3);
        chatMsg.setTime(date);
        chatMsg.setAll(1);
        chatMsg.setGid(-1000L);
        chatMsg.setUid(uid);
        chatMsg.setQid(qid);
        return chatMsg;
    }

}

/*
 * Gson-bound chat section of a poll response: "message" maps to a notification bean, "have" to
 * ChatAndLastGid entries, and nohave by its field name. getChatAndLastGIds replaces a null list
 * with an empty MArrayList and stores it, so callers can iterate without a null check. nohave gets
 * no such default.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.entity.MArrayList;

import java.util.List;

public class PollMessageChats {
    public List<ChatAndLastGid> getChatAndLastGIds() {
        if(chatAndLastGIds == null){
            chatAndLastGIds = new MArrayList<>();
        }
        return chatAndLastGIds;
    }

    public ChatNotificationBean getChatNotificationBean() {
        return chatNotificationBean;
    }

    public void setChatAndLastGIds(List<ChatAndLastGid> chatAndLastGIds) {
        this.chatAndLastGIds = chatAndLastGIds;
    }

    public void setChatNotificationBean(ChatNotificationBean chatNotificationBean) {
        this.chatNotificationBean = chatNotificationBean;
    }

    @SerializedName("message")
    private ChatNotificationBean chatNotificationBean;

    @SerializedName(value = "have")
    private List<ChatAndLastGid> chatAndLastGIds;

    public List<NoHave> getNohave() {
        return nohave;
    }

    private List<NoHave>  nohave;
    public void setNohave(List<NoHave> nohave) {
        this.nohave = nohave;
    }


}

/*
 * Parses a page of group notices, with a total count and a list of ChatNotificationBean, from JSON
 * wrapped in a BeibeiBase.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.List;

public class NotificationList {
    private long total;

    private List<ChatNotificationBean> messages;
    public long getTotal() {
        return total;
    }
    
    public List<ChatNotificationBean> getMessages() {
        return messages;
    }
    

    private static Type getType() {
        return new TypeToken<BeibeiBase<NotificationList>>() {

        }.getType();
    }

    /**
     * If ApiClient.isJsonOrArray rejects the string, it returns null without calling Gson, so
     * callers must check for null.
     */
    public static BeibeiBase<NotificationList> getNotificationList(String json) {
        if (ApiClient.isJsonOrArray(json)) {
            return GsonProvider.getGson().fromJson(json, getType());
        }
        return null;
    }
}

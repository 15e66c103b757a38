/*
 * Gson model of a group member listing: a total, manage and normal strings, and three ChatUserBean
 * lists (mbs, bigshot, members). getUserLists parses only input that ApiClient.isJsonOrArray
 * accepts, and returns null otherwise. Only bigshot can be replaced after parsing; the other
 * fields have getters only.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.List;

public class UserLists{

    private int total;
    private String manage;
    private String normal;
    private List<ChatUserBean> mbs;
    private List<ChatUserBean> bigshot;
    private List<ChatUserBean> members;

    /**
     * An anonymous TypeToken subclass keeps BeibeiBase<UserLists> at runtime so Gson fills the
     * nested payload type.
     */
    public static Type getType() {
        return new TypeToken<BeibeiBase<UserLists>>() {
        }.getType();

    }

    /**
     * Invalid input gives null instead of an exception, but the lists inside may still be null
     * when their keys are absent.
     */
    public static BeibeiBase<UserLists> getUserLists(String result) {
        BeibeiBase<UserLists> userLists = null;
        if (ApiClient.isJsonOrArray(result)) {
            userLists = GsonProvider.getGson().fromJson(result, getType());
        }
        return userLists;

    }

    public List<ChatUserBean> getBigshot() {
        return bigshot;
    }

    public String getManage() {
        return manage;
    }

    public final List<ChatUserBean> getMbs() {
        return mbs;
    }

    public List<ChatUserBean> getMembers() {
        return members;
    }

    public String getNormal() {
        return normal;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The only setter, so callers can swap the bigshot list in place.
     */
    public void setBigshot(List<ChatUserBean> bigshot) {
        this.bigshot = bigshot;
    }


}

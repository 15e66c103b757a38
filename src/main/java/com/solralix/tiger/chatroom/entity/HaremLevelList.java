/*
 * Parses the level rules from JSON wrapped in a BeibeiBase. getLevel returns the normal rules and
 * getViprules returns the vip rules. The anonymous TypeToken subclass keeps the full generic type,
 * so Gson can build the nested HaremLevelList.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.List;

public class HaremLevelList {

    private List<HaremLevel> rules;
    private List<HaremLevel> viprules;
    private int vip;
    public int islevel;// 0,表示不分等级没有viprules，1：表示分等级有viprules

    private static Type getType() {
        return new TypeToken<BeibeiBase<HaremLevelList>>() {

        }.getType();
    }

    public static BeibeiBase<HaremLevelList> getHaremLevelList(String json) {

        BeibeiBase<HaremLevelList> levelList = GsonProvider.getGson().fromJson(json, getType());

        return levelList;
    }

    /**
     * 普通用户能分封的列表
     */
    public List<HaremLevel> getLevel() {
        return rules;
    }

    /**
     * 0,普通用户 1，战士vip
     */
    public int getVip() {
        return vip;
    }

    /**
     * 如果是战士vip用户，能分封的列表
     */
    public List<HaremLevel> getViprules() {
        return viprules;
    }

}

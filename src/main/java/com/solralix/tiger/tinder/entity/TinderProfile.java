/*
 * Holds profile text fields (rate, picture and intro) parsed from BeibeiBase-wrapped JSON through
 * the shared Gson instance and a TypeToken.
 */
package com.solralix.tiger.tinder.entity;

import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;

/**
 * @Description 个人信息
 */
public class TinderProfile {
    public String rate;
    public String pic;
    public String intro;

    public static BeibeiBase<TinderProfile> getTinderProfile(String json) {
        return GsonProvider.getGson().fromJson(json, getType());
    }

    private static Type getType() {
        return new TinderProfileType().getType();
    }

    /**
     * Returns an empty string in place of a null or empty intro, so callers can use the result
     * directly.
     */
    public String getIntro() {
        if (intro != null && !intro.equals("")) {
            return intro;
        } else {
            return "";
        }
    }
}

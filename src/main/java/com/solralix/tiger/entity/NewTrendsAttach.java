/*
 * Wraps a list of trend models together with a total and a face and nick, parsed from a server
 * response by Gson.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewTrendsAttach {
    public int                        total;
    public String                     face;
    public String                     nick;
    public ArrayList<NewTrendsModel> model;

    /**
     * Any exception from Gson, such as one from malformed JSON, is caught and turned into a null
     * result, so callers must check for null.
     */
    public static BeibeiBase<NewTrendsAttach> getNewTrends(String query) {
        BeibeiBase<NewTrendsAttach> bean;
        try {
            bean = GsonProvider.getGson().fromJson(query, getType());
        } catch (Exception e) {
            bean = null;
        }
        return bean;

    }

    public static Type getType() {
        return new TypeToken<BeibeiBase<NewTrendsAttach>>() {
        }.getType();
    }

}

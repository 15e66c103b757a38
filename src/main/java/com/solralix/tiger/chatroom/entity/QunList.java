/*
 * Gson payload of a group listing: a total, tag entries as GongZhaoMu and the user's groups as
 * ChatGroupBean. getQunList returns null unless ApiClient.isJsonOrArray accepts the input. getType
 * builds the generic type token on each call.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GongZhaoMu;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class QunList{
    private int total;
    private ArrayList<GongZhaoMu> tags;
    private ArrayList<ChatGroupBean> mys;

    public ArrayList<GongZhaoMu> getTags() {
        return tags;
    }

    public ArrayList<ChatGroupBean> getMys() {
        return mys;
    }

    public int getTotal() {
        return total;
    }

    public static BeibeiBase<QunList> getQunList(String json){
        BeibeiBase<QunList> qunList = null;
        if(ApiClient.isJsonOrArray(json)){
            qunList = GsonProvider.getGson().fromJson(json, getType());
        }
        return qunList;
    }

    public static Type getType(){
        // The anonymous subclass captures BeibeiBase<QunList> so Gson can fill the nested payload.
        return new TypeToken<BeibeiBase<QunList>>(){}.getType();
    }
}

/*
 * Holds a pairing response with the target user and the paired card, and parses it from
 * BeibeiBase-wrapped JSON using a TypeToken so the generic attachment type survives.
 */
package com.solralix.tiger.tinder.entity;

import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.obvinor.remote.entity.User;

import java.lang.reflect.Type;

public class TinderCardMsg {
    public User touser;
    public TinderCard cardpair;

    public static BeibeiBase<TinderCardMsg> getTinderCardList(String json) {
        return GsonProvider.getGson().fromJson(json, getType());
    }

    private static Type getType() {
        return new TinderCardMsgType().getType();
    }
}

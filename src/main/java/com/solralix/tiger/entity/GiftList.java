/*
 * Parses a JSON response into BeibeiBase<GiftList>, whose data list holds Gift objects, using the
 * shared GsonProvider instance and a TypeToken that keeps the generic type.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GiftList {
	public ArrayList<Gift> data;

    public static BeibeiBase<GiftList> getGiftList(String json) {
        BeibeiBase<GiftList> beibei = GsonProvider.getGson().fromJson(json, GiftList.getType());
        return beibei;
    }

    public static Type getType() {
        return new GiftListTypeToken().getType();
    }
}

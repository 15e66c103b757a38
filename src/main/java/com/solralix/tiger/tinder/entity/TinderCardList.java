/*
 * Holds one response body of card data (card lists, liked-me entries, met entries, a single card,
 * a picture and a count) and parses it from BeibeiBase-wrapped JSON through the shared Gson
 * instance.
 */
package com.solralix.tiger.tinder.entity;

import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ZiPaiFile;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @Description 卡片数据
 */
public class TinderCardList {
    public ArrayList<TinderCard> cards;
    public ArrayList<TinderCard> likeMes;
    public ZiPaiFile pic;
    public int likeMeTotal;
    public ArrayList<TinderCard> meeteds;
    public TinderCard card;
    /**
     * Set to true by CardListHandler when the data came from the first page, start 0.
     */
    public boolean isBackup;

    public static BeibeiBase<TinderCardList> getTinderCardList(String json) {
        return GsonProvider.getGson().fromJson(json, getType());
    }

    /**
     * The TypeToken subclass keeps the generic argument, so Gson fills attachment with a
     * TinderCardList rather than a plain map.
     */
    public static Type getType() {
        return new TinderCardListType().getType();
    }
}

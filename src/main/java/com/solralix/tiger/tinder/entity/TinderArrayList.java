/*
 * A list of TinderCard that also carries three display attributes (type, isShow and photoNumber),
 * which the list operations themselves never read or change. Constructors either set these
 * attributes or pass a capacity or source collection to ArrayList, leaving the attributes at 0 and
 * false.
 */
package com.solralix.tiger.tinder.entity;

import java.util.ArrayList;
import java.util.Collection;

public class TinderArrayList extends ArrayList<TinderCard> {

    /**
     * Integer codes from 1 to 5; nothing in this class compares them to type.
     */
    public static final int TINDER_ITEM_CHOOSE_LABLE = 1;
    public static final int TINDER_ITEM_ATTRACT_LABLE = 2;
    public static final int TINDER_ITEM_CHOOSE_BUTTON = 3;
    public static final int TINDER_ITEM_ATTRACT_BUTTON = 4;
    public static final int TINDER_ITEM_CHOOSE_GRID = 5;

    private static final long serialVersionUID = 1L;
    private int type;
    private boolean isShow;
    private int photoNumber;

    public TinderArrayList() {
    }

    public TinderArrayList(int capacity) {
        super(capacity);
    }

    public TinderArrayList(int type, boolean isShow) {
        super();
        this.type = type;
        this.isShow = isShow;
    }

    public TinderArrayList(int type, boolean isShow, int photoNumber) {
        super();
        this.type = type;
        this.isShow = isShow;
        this.photoNumber = photoNumber;
    }

    /**
     * Copies the elements of collection; type, isShow and photoNumber stay at their defaults.
     */
    public TinderArrayList(Collection<? extends TinderCard> collection) {
        super(collection);
    }

    public int getPhotoNumber() {
        return photoNumber;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setPhotoNumber(int photoNumber) {
        this.photoNumber = photoNumber;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setType(int type) {
        this.type = type;
    }

}

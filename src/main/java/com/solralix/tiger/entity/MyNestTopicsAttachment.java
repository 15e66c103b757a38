package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyNestTopicsAttachment {
    private int                      total;
    private int                      create;
    private int                      joinme;
    private int                      joinum;
    private ArrayList<MyNestTopics> topics;

    /**
     * Gson fills the private fields by reflection, so field names must match the JSON keys.
     */
    public static BeibeiBase<MyNestTopicsAttachment> getTopics(String result) {
        return (BeibeiBase<MyNestTopicsAttachment>) GsonProvider
                .getGson().fromJson(result, getType());
    }

    /**
     * Anonymous TypeToken subclass keeps the generic argument of BeibeiBase, which a plain class
     * literal would lose.
     */
    public static Type getType() {
        return new TypeToken<BeibeiBase<MyNestTopicsAttachment>>() {
        }.getType();
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @return the create
     */
    public int getCreate() {
        return create;
    }

    /**
     * @return the joinme
     */
    public int getJoinme() {
        return joinme;
    }

    /**
     * @return the joinum
     */
    public int getJoinum() {
        return joinum;
    }

    /**
     * @return the topics
     */
    public ArrayList<MyNestTopics> getTopics() {
        return topics;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * @param create the create to set
     */
    public void setCreate(int create) {
        this.create = create;
    }

    /**
     * @param joinme the joinme to set
     */
    public void setJoinme(int joinme) {
        this.joinme = joinme;
    }

    /**
     * @param joinum the joinum to set
     */
    public void setJoinum(int joinum) {
        this.joinum = joinum;
    }

    /**
     * @param topics the topics to set
     */
    public void setTopics(ArrayList<MyNestTopics> topics) {
        this.topics = topics;
    }
}

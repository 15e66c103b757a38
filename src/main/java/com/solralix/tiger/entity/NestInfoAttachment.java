package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

public class NestInfoAttachment {
    private Plate   plate;
    private int member;
    private int praise;
    private int ismember;

    /**
     * Returns whatever Gson yields; parse errors propagate to the caller, unlike NewTrendsAttach.
     */
    public static BeibeiBase<NestInfoAttachment> getNestInfo(String query) {
        return GsonProvider.getGson().fromJson(query, getType());
    }

    /**
     * Captures the full generic type BeibeiBase<NestInfoAttachment> for Gson.
     */
    private static Type getType() {
        return new TypeToken<BeibeiBase<NestInfoAttachment>>() {
        }.getType();
    }

    /**
     * @return the ismember
     */
    public int getIsmember() {
        return ismember;
    }

    /**
     * @return the plate
     */
    public Plate getPlate() {
        return plate;
    }

    /**
     * @return the member
     */
    public int getMember() {
        return member;
    }

    /**
     * @return the praise
     */
    public int getPraise() {
        return praise;
    }

    /**
     * @param plate the plate to set
     */
    public void setPlate(Plate plate) {
        this.plate = plate;
    }

    /**
     * @param member the member to set
     */
    public void setMember(int member) {
        this.member = member;
    }

    /**
     * @param praise the praise to set
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

}

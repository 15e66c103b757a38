/*
 * Reads the JSON answer to a membership query through Gson. The payload sits in the BeibeiBase
 * attachment. Each static method parses the string again on its own: getIsMember returns the whole
 * wrapper, isManager and isMember reduce it to a yes or no, and savePset also writes the pset
 * value to MessageStore.
 */
package com.solralix.tiger.chatroom.entity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;

public class IsMember {

    private int ismember;
    private int role;
    private int pset;

    public int getIsmember() {
        return ismember;
    }

    public int getPset() {
        return pset;
    }

    public int getRole() {
        return role;
    }

    public void setIsmember(int ismember) {
        this.ismember = ismember;
    }

    public void setPset(int pset) {
        this.pset = pset;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type BeibeiBase<IsMember> so that Gson
     * fills attachment with an IsMember.
     */
    private static Type getType() {
        return new TypeToken<BeibeiBase<IsMember>>() {

        }.getType();
    }

    public static BeibeiBase<IsMember> getIsMember(String json) {

        BeibeiBase<IsMember> isMember = GsonProvider.getGson().fromJson(json,
                getType());
        return isMember;
    }

    /**
     * Returns true only when the attachment's role is 1 or 2. A null wrapper, a missing attachment
     * or any other role gives false.
     */
    public static boolean isManager(String json) {

        boolean betrue = false;
        BeibeiBase<IsMember> isMember = GsonProvider.getGson().fromJson(json,
                getType());

        if (isMember != null) {
            IsMember member = isMember.attachment;
            if (member != null) {
                int role = member.getRole();
                if (role == 1 || role == 2) {
                    betrue = true;
                } else {
                    betrue = false;
                }
            }
        }
        return betrue;
    }

    /**
     * Returns true only when ismember equals 1; a null wrapper or a missing attachment gives
     * false.
     */
    public static boolean isMember(String json) {

        BeibeiBase<IsMember> isMember = GsonProvider.getGson().fromJson(json, getType());

        if (isMember != null) {
            IsMember member = isMember.attachment;
            if (member != null) {
                int ismember = member.getIsmember();
                if (ismember == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When the attachment is present, stores its pset for the app's current muid and the given
     * qunid, and returns that value. Otherwise nothing is stored and 0 is returned, so a caller
     * cannot tell this case apart from a real pset of 0.
     */
    public static int savePset(Context context, long qunid, String json) {
        BeibeiBase<IsMember> isMember = GsonProvider.getGson().fromJson(json, getType());

        int pSet = 0;

        if (isMember != null && isMember.attachment != null) {
            IsMember member = isMember.attachment;
            pSet = member.getPset();
            MessageStore.getInstance().updateQunPset(SolraLixTigerApp.getInstance().getMuid(), qunid,pSet);
        }
        return pSet;
    }

}

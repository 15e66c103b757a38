/*
 * Stores per-user counter values in an ActiveAndroid table keyed by the Muid column. Every static
 * helper first finds the current user's row through getMeet. updateMeet and updateMeetBean insert
 * a row when none exists, while the single-field updaters do nothing in that case, so one of the
 * first two must run before the others have any effect. getMeetNumbers and getBBNumbers add up
 * fixed groups of counters and give 0 when no row exists. getNewMeet parses a server response into
 * this same type through Gson.
 */
package com.solralix.tiger.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.common.util.ScreenSize;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

@Table(name = "NewMMeet")
public class NewMMeet extends Model {

    /**
     * Owner of the row, which getMeet matches against the app's current muid. The constructors
     * leave it unset, so the update helpers assign it before inserting.
     */
    @Column(name = "Muid")
    private long   muid;
    @Column(name = "ShowGicon")
    public String showGicon;
    @Column(name = "ShowBeiwo")
    public String showBeiwo;
    @Column(name = "BwCmt")
    public int    bwCmt;
    @Column(name = "CardCount")
    public int    cardCount;
    @Column(name = "ShowNew")
    public int    showNew;
    @Column(name = "Unknownum")
    public int    unknownum;
    @Column(name = "Bknum")
    public int    bknum;
    @Column(name = "QqinCount")
    public int    qqinCount;
    @Column(name = "GameActivity")
    public int    gameactivity;

    /**
     * ActiveAndroid needs a no-argument constructor to build instances from rows.
     */
    public NewMMeet() {
    }

    /**
     * Sets five counters only; showGicon, showBeiwo, unknownum, gameactivity and muid stay at
     * their defaults.
     */
    public NewMMeet(int bwCmt, int cardCount, int showNew, int bknum, int qqinCount) {
        super();
        this.bwCmt = bwCmt;
        this.cardCount = cardCount;
        this.showNew = showNew;
        this.bknum = bknum;
        this.qqinCount = qqinCount;
    }

    public static BeibeiBase<NewMMeet> getNewMeet(String query) {
        return GsonProvider.getGson().fromJson(query, getType());
    }

    private static Type getType() {
        return new TypeToken<BeibeiBase<NewMMeet>>() {
        }.getType();
    }

    /**
     * Returns the first row whose Muid equals the current user's id, or null when there is none.
     */
    public static NewMMeet getMeet() {
        long myId = SolraLixTigerApp.getInstance().getMuid();
        return new Select().from(NewMMeet.class).where("Muid=?", myId)
                .executeSingle();
    }

    /**
     * Always prefixes ScreenSize.baseUrl, so the stored field holds a relative path. A null field
     * yields the prefix followed by "null".
     */
    public String getShowGicon() {
        return ScreenSize.baseUrl + showGicon;
    }

    public void setShowGicon(String showGicon) {
        this.showGicon = showGicon;
    }

    /**
     * Updates the existing row, or inserts a new one for the current user. The insert path also
     * stores gameactivity.
     */
    public static void updateMeet(int bwCmt, int cardCount, int showNew,
            int bknum, int qqinCount, int gameactivity) {
        NewMMeet nmm = getMeet();
        if (nmm != null) {
            nmm.bwCmt = bwCmt;
            nmm.cardCount = cardCount;
            nmm.showNew = showNew;
            nmm.bknum = bknum;
            nmm.qqinCount = qqinCount;
            nmm.gameactivity = gameactivity;
            nmm.save();
        } else {
            nmm = new NewMMeet(bwCmt, cardCount, showNew, bknum, qqinCount);
            nmm.gameactivity = gameactivity;
            // The constructor does not set muid, so it is assigned here; without it getMeet would
            // not find the row again.
            nmm.muid = SolraLixTigerApp.getInstance().getMuid();
            nmm.save();
        }
    }

    /**
     * Copies every counter and both strings from newmm into the existing row. When no row exists,
     * newmm itself is saved for the current user. newmm must not be null when a row exists,
     * because its fields are read directly.
     */
    public static void updateMeetBean(NewMMeet newmm) {
        NewMMeet nmm = getMeet();
        if (nmm != null) {
            nmm.showBeiwo = newmm.showBeiwo;
            nmm.showGicon = newmm.showGicon;
            nmm.bwCmt = newmm.bwCmt;
            nmm.cardCount = newmm.cardCount;
            nmm.showNew = newmm.showNew;
            nmm.unknownum = newmm.unknownum;
            nmm.bknum = newmm.bknum;
            nmm.qqinCount = newmm.qqinCount;
            nmm.gameactivity = newmm.gameactivity;
            nmm.save();
        } else if (newmm != null) {
            newmm.muid = SolraLixTigerApp.getInstance().getMuid();
            newmm.save();
        }

    }

    /**
     * This and the single-field updaters below only change an existing row; they silently do
     * nothing when getMeet finds none.
     */
    public static void updateMeetBwnum(int bwCmt) {
        NewMMeet nmm = getMeet();
        if (nmm != null) {
            nmm.bwCmt = bwCmt;
            nmm.save();
        }
    }

    public static void updateMeetBknum(int bknum) {
        NewMMeet nmm = getMeet();
        if (nmm != null) {
            nmm.bknum = bknum;
            nmm.save();
        }
    }

    public static void updateMeetCard(int cardCount) {
        NewMMeet nmm = getMeet();
        if (nmm != null) {
            nmm.cardCount = cardCount;
            nmm.save();
        }
    }

    public static void updateMeetQqin(int qqinCount) {
        NewMMeet nmm = getMeet();
        if (nmm != null) {
            nmm.qqinCount = qqinCount;
            nmm.save();
        }
    }

    /**
     * Sum of cardCount, showNew and qqinCount; for 2, 1 and 3 it returns 6, and 0 when there is no
     * row.
     */
    public static int getMeetNumbers() {
        NewMMeet nmm = getMeet();
        int meetnum = 0;
        if (nmm != null) {
            int card = nmm.cardCount;
            meetnum += card;
            int showNew = nmm.showNew;
            meetnum += showNew;
            int qqin = nmm.qqinCount;
            meetnum += qqin;
        }
        return meetnum;
    }

    /**
     * Sum of bwCmt and bknum, or 0 when there is no row.
     */
    public static int getBBNumbers() {
        NewMMeet nmm = getMeet();
        int bbnum = 0;
        if (nmm != null) {
            int bb = nmm.bwCmt;
            bbnum += bb;
            int bknum = nmm.bknum;
            bbnum += bknum;
        }
        return bbnum;
    }

    /**
     * Lists only some fields; the remaining counters are left out.
     */
    @Override
    public String toString() {
        return "NewMeet [muid=" + muid + ", showGicon=" + showGicon
                + ", showBeiwo=" + showBeiwo + ", bwCmt=" + bwCmt
                + ", cardCount=" + cardCount + ", showNew=" + showNew + "]";
    }

}

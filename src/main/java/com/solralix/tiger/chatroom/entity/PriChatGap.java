/*
 * ActiveAndroid row holding, for the current user (Muid) and a conversation key (Mesgrp), the time
 * of the last shown date divider in a private chat. Both checks return 1 when a date should be
 * shown and 2 when the time falls within five minutes of the stored time. Only updatePriGapTime
 * writes to the row.
 */
package com.solralix.tiger.chatroom.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.solralix.tiger.SolraLixTigerApp;

public class PriChatGap extends Model {
    @Column(name = "Muid", index = true)
    private long muid;
    @Column(name = "Mesgrp", index = true)
    private String mesgrp;
    @Column(name = "GapTime")
    private long gapTime;

    public PriChatGap() {
    }

    /**
     * Stamps the row with the current user's muid so lookups stay per account.
     */
    private PriChatGap(String  mesgrp, long gapTime) {
        this.muid = SolraLixTigerApp.getInstance().getMuid();
        this.mesgrp = mesgrp;
        this.gapTime = gapTime;
    }



    /**
     * Filters on both the current muid and mesgrp, and returns one matching row or null.
     */
    public static PriChatGap getPriChatGap(String mesgrp) {
        final long muid = SolraLixTigerApp.getInstance().getMuid();
        return new Select().from(PriChatGap.class)
                .where("Muid=?", muid)
                .where("Mesgrp=?", mesgrp)
                .executeSingle();
    }





    /**
     * Read-only check; with no row it always returns 1. Example: stored 10:00:00 and time 10:04:59
     * give a gap of 299000 ms, below 300000, so it returns 2.
     */
    public static int updateLocalPriGapTime(String mesgrp, long time) {
        PriChatGap priChatGap = getPriChatGap(mesgrp);
        if (priChatGap != null) {
            long gap = time - priChatGap.gapTime;
            gap = gap < 0 ? -gap : gap;
            if (gap < 5 * 60 * 1000) { //间隔小于5分钟的不显示日期
                return 2;
            }
        }

        return 1;
    }




    /**
     * Creates the row on first use. Later, the anchor moves only when the gap reaches five
     * minutes, so gaps are measured from the last shown date, not the previous message. Example:
     * anchor 10:00, then 10:03 returns 2, then 10:06 returns 1 and becomes the anchor.
     */
    public static int updatePriGapTime(String mesgrp, long time) {
        PriChatGap priChatGap = getPriChatGap(mesgrp);
        if (priChatGap == null) {
            priChatGap = new PriChatGap(mesgrp, time);
            priChatGap.save();
        } else {
            long gap = time - priChatGap.gapTime;
            gap = gap < 0 ? -gap : gap;
            if (gap < 5 * 60 * 1000) { //间隔小于5分钟的不显示日期
                return 2;
            }
            priChatGap.gapTime = time;
            priChatGap.save();
        }

        return 1;
    }
}

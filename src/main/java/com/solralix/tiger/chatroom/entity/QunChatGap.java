/*
 * ActiveAndroid row holding, for the current user and a group id, the time of the last shown date
 * divider. Each check returns CHAT_GAP_SHOW or CHAT_GAP_HIDE. updateGapTime also moves the stored
 * anchor, while updateLocalGapTime only reads it.
 */
package com.solralix.tiger.chatroom.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.solralix.tiger.SolraLixTigerApp;

public class QunChatGap extends Model {

    public static final int CHAT_GAP_HISTORY = 0;
    public static final int CHAT_GAP_SHOW = 1;
    public static final int CHAT_GAP_HIDE = 2;

    /**
     * 5 × 60 × 1000 = 300000 ms, or five minutes.
     */
    public static final long GAP_STEP = 5 * 60 * 1000;

    @Column(name = "Muid", index = true)
    private long muid;
    @Column(name = "Qid", index = true)
    private long qid;
    @Column(name = "GapTime")
    private long gapTime;

    public QunChatGap() {
    }

    public QunChatGap(long qid, long gapTime) {
        this.muid = SolraLixTigerApp.getInstance().getMuid();
        this.qid = qid;
        this.gapTime = gapTime;
    }

    public static QunChatGap getChatGap(long qid) {
        final long muid = SolraLixTigerApp.getInstance().getMuid();
        return new Select().from(QunChatGap.class)
                .where("Muid=?", muid)
                .where("Qid=?", qid)
                .executeSingle();
    }

    /**
     * The first call for a group creates the row and returns SHOW. After that, a difference of at
     * least GAP_STEP moves the anchor and shows; an exact 300000 ms counts as SHOW. Example:
     * anchor 12:00, then 12:02 hides and 12:05 shows.
     */
    public static int updateGapTime(long qid, long time) {
        QunChatGap qunChatGap = getChatGap(qid);
        if (qunChatGap == null) {
            qunChatGap = new QunChatGap(qid, time);
            qunChatGap.save();
        } else {
            if(Math.abs(time-qunChatGap.gapTime)>=GAP_STEP) {
                qunChatGap.gapTime = time;
                qunChatGap.save();
            }else{
                return QunChatGap.CHAT_GAP_HIDE;
            }
        }

        return QunChatGap.CHAT_GAP_SHOW;
    }

    /**
     * Same threshold as updateGapTime, but never saves. A group with no row always gets SHOW.
     */
    public static int updateLocalGapTime(long qid, long time) {
        QunChatGap qunChatGap = getChatGap(qid);
        if (qunChatGap != null) {
            if(Math.abs(time-qunChatGap.gapTime)<GAP_STEP) {
                return QunChatGap.CHAT_GAP_HIDE;
            }
        }

        return QunChatGap.CHAT_GAP_SHOW;
    }


}

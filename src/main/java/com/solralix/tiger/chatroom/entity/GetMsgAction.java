/*
 * Holds the settings for one message fetch in a group: how many to fetch (20 by default), which
 * direction, the starting ids, and the list that receives the ChatMsg results.
 */
package com.solralix.tiger.chatroom.entity;

import com.solralix.tiger.entity.MArrayList;

public class GetMsgAction {
    public int size = 20;
    public int direction;// 0表示取指定序号往前的消息，1：往后
    public long qid;
    public boolean breakfind = false;
    public long startid;
    public long startgid;
    public boolean check;
    public MArrayList<ChatMsg> chatMsgs;

    public GetMsgAction() {
        super();
    }

    public GetMsgAction(int direction, long qid, boolean check) {
        super();
        breakfind = false;
        this.check = check;
        this.direction = direction;
        this.qid = qid;
    }

}

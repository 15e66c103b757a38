/*
 * Wraps a QunList under the JSON key "attachment". getQuns parses with a plain Gson and catches
 * nothing, so malformed JSON throws to the caller.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.Gson;

public class QunAttachment {

    private QunList attachment;

    public QunList getAttachment() {
        return attachment;
    }

    public static QunAttachment getQuns(String info) {
        Gson gson = new Gson();
        return gson.fromJson(info, QunAttachment.class);
    }


}

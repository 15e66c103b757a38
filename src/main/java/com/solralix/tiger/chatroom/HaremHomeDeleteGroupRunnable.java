/*
 * Runnable that removes the stored group entry for the harem's qid through the MessageStore
 * singleton. qid is read when run executes, not when the runnable is created.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.database.MessageStore;

final class HaremHomeDeleteGroupRunnable implements Runnable {
    final ActivityHaremHome home;

    HaremHomeDeleteGroupRunnable(ActivityHaremHome home) {
        this.home = home;
    }

    /**
     * Runs on a background thread started by the quit callback and marks the group read in the
     * store, by dropping its conversation entry.
     */
    @Override
    public final void run() {
        MessageStore.getInstance().deleteQunGroups(home.qid);
    }
}

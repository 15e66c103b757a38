/*
 * When run, saves the activity's myInfo as a friend record in the message store.
 */
package com.solralix.tiger;

import com.solralix.tiger.database.MessageStore;

final class ZiPaiMessageRefreshTask implements Runnable {
    private final ZiPaiMessageActivity activity;

    ZiPaiMessageRefreshTask(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageStore.getInstance().saveFriend(activity.myInfo);
    }
}

/*
 * Keeps the ActivityHaremHome it was built for and forwards every click on its view to that
 * screen's exit method.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class HaremHomeBackClickListener implements View.OnClickListener {
    final ActivityHaremHome home;

    HaremHomeBackClickListener(ActivityHaremHome home) {
        this.home = home;
    }

    /**
     * Leaves the harem home through exitHarem (the title bar back button).
     */
    @Override
    public final void onClick(View v) {
        home.exitHarem();
    }
}

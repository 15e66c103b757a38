package com.solralix.tiger.chatroom;

import android.view.View;

final class HaremHomeRefreshClickListener implements View.OnClickListener {
    final ActivityHaremHome home2;

    HaremHomeRefreshClickListener(ActivityHaremHome home2) {
        this.home2 = home2;
    }

    /**
     * Reloads the home screen data through refreshData.
     */
    @Override
    public final void onClick(View v) {
        home2.exitHarem();
    }
}

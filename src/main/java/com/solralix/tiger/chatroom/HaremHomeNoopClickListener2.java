/*
 * Click listener that keeps a reference to the home activity and takes no action when clicked.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class HaremHomeNoopClickListener2 implements View.OnClickListener {
    final ActivityHaremHome home;

    HaremHomeNoopClickListener2(ActivityHaremHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(View v) {
    }
}

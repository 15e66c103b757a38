/*
 * Opens HaremDaKaActivity for this group on any grid click; position and id are ignored, so every
 * item opens the same screen with currentType 1 and the home's qid.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class HaremHomeDaKaItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityHaremHome home;

    HaremHomeDaKaItemClickListener(ActivityHaremHome home) {
        this.home = home;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(home, HaremDaKaActivity.class);
        intent.putExtra("currentType", 1);
        intent.putExtra("qid", home.qid);
        home.startActivity(intent);
    }
}

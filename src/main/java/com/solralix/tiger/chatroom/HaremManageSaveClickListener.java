package com.solralix.tiger.chatroom;

import android.view.View;

import com.solralix.tiger.chatroom.request.GroupInfoUpdater;

final class HaremManageSaveClickListener implements View.OnClickListener {
    final ActivityHaremManagement management;

    HaremManageSaveClickListener(ActivityHaremManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View v) {
        // Sends name, notice and welcome text to the server. saveTags then runs at once,
        // without waiting for the result.
        GroupInfoUpdater updater = new GroupInfoUpdater(management);
        updater.setUid(management.muid);
        updater.setQid(management.qid);
        updater.updateGroupInfo(management.nameText.getText().toString(),
                                management.noticeText.getText().toString(),
                                management.welcomeText.getText().toString());
        ActivityHaremManagement.saveTags(management);
    }
}

/*
 * Dialog click handler bound to one user id. When the admin info reports a VIP type of 15, it runs
 * a LiftMuteTask for that id on the executor pool; any other type opens MainChargeActivity with a
 * "buy" extra of 0 instead.
 */
package com.solralix.tiger.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainChargeActivity;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class VipCheckClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final long userId;

    VipCheckClickListener(Activity activity, long uid) {
        this.activity = activity;
        this.userId = uid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the exact value 15 takes the task path. The return keeps the charge screen from
        // also opening.
        if (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15) {
            AsyncTaskExecutor.executeOnPool(new UserMuteManager.LiftMuteTask(this.activity, this.userId), new Void[0]);
            return;
        }
        Intent it = new Intent(this.activity, MainChargeActivity.class);
        it.putExtra("buy", 0);
        this.activity.startActivity(it);
    }
}

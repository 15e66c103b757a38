/*
 * Click handler that runs a GiftUtils.ReturnGiftTask on the pool for the inform's extid and touid,
 * reporting through the activity's eventListener.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.GiftUtils;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.task.AsyncTaskExecutor;

final class ReturnGiftClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    ReturnGiftClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        // The task is stored on giftTask before it runs. Any exception from creating or starting
        // it is printed, and the click then does nothing more.
        try {
            holder.outer.giftTask = new GiftUtils.ReturnGiftTask(holder.outer, this.inform.extid, this.inform.touid, holder.outer.eventListener);
            AsyncTaskExecutor.executeOnPool(holder.outer.giftTask, new Void[0]);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}

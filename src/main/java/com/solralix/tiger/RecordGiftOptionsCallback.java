/*
 * Acts on the pick from the record gift menu. Index 0 runs a new FetchThankWordTask through
 * AsyncTaskExecutor.executeOnPool, index 1 calls RecordGiftActivity.createConch, and any other
 * index does nothing.
 */
package com.solralix.tiger;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.ui.dialog.ListMenuDialog;

final class RecordGiftOptionsCallback implements ListMenuDialog.ItemListener {

    RecordGiftOptionsCallback(RecordGiftOptionsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemSelected(int i) {
        if (i == 0)
            AsyncTaskExecutor.executeOnPool(parent.activity.new FetchThankWordTask(), new Void[0]);
        else
            if (i == 1)
                RecordGiftActivity.createConch(parent.activity);
    }

    final RecordGiftOptionsClickListener parent;
}

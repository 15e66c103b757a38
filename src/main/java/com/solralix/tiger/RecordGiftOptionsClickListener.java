/*
 * On click, shows a two-entry ListMenuDialog whose picks go to RecordGiftOptionsCallback by index:
 * 0 for the first label and 1 for the second.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.ui.dialog.ListMenuDialog;

final class RecordGiftOptionsClickListener implements View.OnClickListener {

    RecordGiftOptionsClickListener(RecordGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        (new ListMenuDialog(activity, "\u9009\u62e9\u64cd\u4f5c", new String[] { "\u8bbe\u7f6e\u611f\u8c22\u8bed", "\u5168\u90e8\u611f\u8c22" }, new RecordGiftOptionsCallback(this))).show();
    }

    final RecordGiftActivity activity;
}

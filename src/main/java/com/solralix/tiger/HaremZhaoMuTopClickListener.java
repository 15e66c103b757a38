/*
 * Click handler on the HaremZhaoMu screen that opens the harem top screen through
 * HaremTopActiveActivity.start, passing the current activity.
 */
package com.solralix.tiger;

import android.view.View;

final class HaremZhaoMuTopClickListener implements View.OnClickListener {

    final HaremZhaoMuActivity activity;

    HaremZhaoMuTopClickListener(HaremZhaoMuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        HaremTopActiveActivity.start(activity);
    }
}

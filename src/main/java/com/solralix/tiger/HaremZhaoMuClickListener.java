/*
 * Click handler that calls loadMore on the HaremZhaoMuActivity it was built with.
 */
package com.solralix.tiger;

import android.view.View;

final class HaremZhaoMuClickListener implements View.OnClickListener {

    final HaremZhaoMuActivity activity;

    HaremZhaoMuClickListener(HaremZhaoMuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadMore();
    }
}

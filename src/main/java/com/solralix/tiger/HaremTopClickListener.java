/*
 * Click handler that calls loadMore on the HaremTopActiveActivity it was built with.
 */
package com.solralix.tiger;

import android.view.View;

final class HaremTopClickListener implements View.OnClickListener {
    
    final HaremTopActiveActivity activity;
    
    HaremTopClickListener(HaremTopActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.loadMore();
    }
    
}

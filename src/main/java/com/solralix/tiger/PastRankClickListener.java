/*
 * Click handler that opens PastRankActivity with TempRankActivity's rankGroup as the rankgroup
 * extra. The value is read at click time, not when the listener is built.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class PastRankClickListener implements View.OnClickListener {
    final TempRankActivity activity;

    PastRankClickListener(TempRankActivity tempRankActivity) {
        activity = tempRankActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, PastRankActivity.class);
        intent.putExtra("rankgroup", activity.rankGroup);
        activity.startActivity(intent);
    }
}

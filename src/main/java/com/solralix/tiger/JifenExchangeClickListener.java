/*
 * Click handler on a prize row that opens JifenExchangeActivity for its JifenType, passing the
 * score from the activity's rankDetail as pointstotal.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.entity.JifenType;

final class JifenExchangeClickListener implements View.OnClickListener {

    final HonourRewardsActivity.PrizeAdapter holder;
    final JifenType jifenType;

    JifenExchangeClickListener(HonourRewardsActivity.PrizeAdapter holder, JifenType jifenType) {
        this.holder = holder;
        this.jifenType = jifenType;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(holder.activity, JifenExchangeActivity.class);
        intent.putExtra("jifenType", jifenType);
        // When rankDetail has not been set, the points total is sent as 0 so the extra is always
        // present.
        intent.putExtra("pointstotal", holder.activity.rankDetail != null ? holder.activity.rankDetail.score
                : 0);
        holder.activity.startActivity(intent);
    }
}

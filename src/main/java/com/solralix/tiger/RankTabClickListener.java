/*
 * Click handler shared by TempRankActivity's left and right title buttons. The clicked button gets
 * its selected background and the other button its normal one. rankController is told whether the
 * left side is now selected.
 */
package com.solralix.tiger;

import android.view.View;

final class RankTabClickListener implements View.OnClickListener {
    final TempRankActivity activity;

    RankTabClickListener(TempRankActivity tempRankActivity) {
        activity = tempRankActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_LeftBtn:
                activity.leftButton.setBackgroundResource(R.drawable.mygod_title_left_sel);
                activity.rightButton.setBackgroundResource(R.drawable.mygod_title_right_btn);
                activity.rankController.setLeftSelected(true);
                return;
            case R.id.top_RightBtn:
                activity.leftButton.setBackgroundResource(R.drawable.mygod_title_left_btn);
                activity.rightButton.setBackgroundResource(R.drawable.mygod_title_right_sel);
                activity.rankController.setLeftSelected(false);
                return;
            // Clicks from any other view id leave the buttons and rankController unchanged.
            default:
                return;
        }
    }
}

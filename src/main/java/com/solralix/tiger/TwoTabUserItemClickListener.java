/*
 * On a row tap, reads the HomeLine at that position from the list's adapter. It then opens
 * TheGodMainActivity for that user's uid, with the result returned to this activity.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.HomeLine;

final class TwoTabUserItemClickListener implements
        AdapterView.OnItemClickListener {
    private final TwoTabUserListActivity activity;

    TwoTabUserItemClickListener(TwoTabUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        HomeLine homeLine = (HomeLine) parent.getAdapter().getItem(
                position);
        TheGodMainActivity.launchForResult(activity,homeLine.uid);
    }
}

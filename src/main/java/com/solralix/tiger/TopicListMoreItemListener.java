/*
 * Passes a choice from a list menu dialog to the topic list screen. Index 0 calls quitBeiwo, and
 * every other index is ignored.
 */
package com.solralix.tiger;

import com.solralix.ui.dialog.ListMenuDialog;

/**
 * Row click of the "更多操作" menu: the only row (0) quits the nest.
 */
final class TopicListMoreItemListener implements ListMenuDialog.ItemListener {

    private final TopicListActivity activity;

    TopicListMoreItemListener(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            activity.quitBeiwo();
        }
    }
}

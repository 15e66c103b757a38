/*
 * Handles a pick in the topic list's menu dialog. Indexes 1 and 2 do nothing here, and every other
 * index, including 0, opens the share dialog.
 */
package com.solralix.tiger;

import com.solralix.ui.dialog.ListMenuDialog;

final class TopicListChoiceListener implements ListMenuDialog.ItemListener{

    private final TopicListActivity activity;


    TopicListChoiceListener(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        switch (index) {
            case 1:
            case 2:

                break;

            default:
                activity.showSharedDialog();
                break;
        }
    }
}

/*
 * Task callback for the game group list screen: it shows the loading state only while the adapter
 * is empty, fills the adapter from progress and final results, and sets the loading view back to
 * idle on result, usable progress data or cancel.
 */
package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.ui.view.BasicLoadingView;

import java.util.List;

final class GameGroupListCallback implements TaskCallback {
    final GameGroupListActivity activity;

    GameGroupListCallback(GameGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        if (this.activity.adapter.getCount() == 0) {
            this.activity.loadingView.setState(BasicLoadingView.LoadState.Loading);
        }
    }

    @Override
    public final void onResult(Object result) {
        // A null final result keeps the current entries, but the pull refresh and loading state
        // are still closed.
        List groups = (List) result;
        if (groups != null) {
            this.activity.adapter.setEntities(groups);
        }
        this.activity.pullListView.onRefreshComplete();
        this.activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
    }

    @Override
    public final void onProgress(Object[] results) {
        // Progress carries an array of lists; only a non-null first element is shown, which lets
        // early data replace the loading state before the final result.
        List[] groupsArray = (List[]) results;
        if (groupsArray != null && groupsArray.length > 0
                && groupsArray[0] != null) {
            this.activity.adapter.setEntities(groupsArray[0]);
            this.activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
        }
    }

    @Override
    public final void onCancel() {
        this.activity.loadingView.setState(BasicLoadingView.LoadState.Idle);
    }
}

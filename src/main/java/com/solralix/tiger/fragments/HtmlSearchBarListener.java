/*
 * Clear callback for the game search bar. Clearing the query deliberately leaves the shown results
 * and the fragment unchanged.
 */
package com.solralix.tiger.fragments;

import com.solralix.ui.view.SearchBarLinearlayout;

final class HtmlSearchBarListener implements SearchBarLinearlayout.ClearListener {
    final HtmlSearchGameFragment fragment;

    HtmlSearchBarListener(HtmlSearchGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClear() {
    }

}

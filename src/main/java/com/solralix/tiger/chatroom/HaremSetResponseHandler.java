/*
 * Handles the reply to a harem settings update. parseResponse turns the JSON into a BeibeiBase,
 * and a success with a parsed body saves the pset for haremId. Both the success and failure paths
 * dismiss the settingsHelper dialog.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.IsMember;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremSetResponseHandler extends BaseJsonHttpResponseHandler {
    final ActivityHaremSet set;

    HaremSetResponseHandler(ActivityHaremSet set) {
        this.set = set;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                String rawJsonData, Object errorResponse) {
        set.settingsHelper.getDialog().dismiss();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase base = (BeibeiBase) response;
        if (base != null) {
            // Saves the pset from the raw response string for haremId.
            IsMember.savePset(set, set.haremId, rawJsonResponse);
        }
        set.settingsHelper.getDialog().dismiss();
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure)
            throws Throwable {
        // Returning null on failure makes onSuccess skip saving the pset but still dismiss the
        // dialog.
        if (isFailure) {
            return null;
        }
        return BeibeiBase.getMessage(rawJsonData);
    }
}

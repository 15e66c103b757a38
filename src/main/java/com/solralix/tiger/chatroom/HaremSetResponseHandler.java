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
    public final void onFailure(int i, Header[] headers, Throwable throwable,
                                String s, Object o) {
        // The dialog is dismissed on both outcomes so it never stays up.
        set.settingsHelper.getDialog().dismiss();
    }

    @Override
    public final void onSuccess(int i, Header[] headers, String s, Object o) {
        BeibeiBase response = (BeibeiBase) o;
        if (response != null) {
            // Caches the raw response string, not the parsed object, under haremId.
            IsMember.pSet(set, set.haremId, s);
        }
        set.settingsHelper.getDialog().dismiss();
    }

    @Override
    protected final Object parseResponse(String s, boolean b)
            throws Throwable {
        // When the flag is true nothing is parsed, and onSuccess gets null and skips the cache.
        if (b) {
            return null;
        }
        return BeibeiBase.getMessage(s);
    }
}

/*
 * Toggles the invite popup from the title bar's more button. A click hides the popup when it is
 * showing, and otherwise shows it anchored at the top right.
 */
package com.solralix.tiger;

import android.view.Gravity;
import android.view.View;

import com.solralix.tiger.utils.AppUtils;

final class ZiPaiMessagePopupToggleListener implements View.OnClickListener {

    private final ZiPaiMessageActivity activity;

    ZiPaiMessagePopupToggleListener(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.invitePopup.isShowing()) {
            activity.invitePopup.dismiss();
        } else {
            // The popup sits 4 dp from the right edge and 4 dp below the button's bottom. For
            // example, a button at screen y 100 that is 48 px tall, where 4 dp is 8 px, gives y =
            // 156.
            int[] location = new int[2];
            activity.titleBar.getMoreButton().getLocationOnScreen(location);
            activity.invitePopup.showAtLocation(
                    activity.titleBar.getMoreButton(),
                    Gravity.RIGHT | Gravity.TOP, AppUtils.dpToPx(4.0F),
                    location[1]
                            + activity.titleBar.getMoreButton()
                            .getHeight()
                            + AppUtils.dpToPx(4.0F));
        }

    }
}

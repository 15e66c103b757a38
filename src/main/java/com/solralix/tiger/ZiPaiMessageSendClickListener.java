/*
 * Checks the input before sending. For text messages (send type 0), an empty input or one over 140
 * characters shows a toast and stops. Otherwise, and for any other send type, sendMessage runs.
 */
package com.solralix.tiger;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class ZiPaiMessageSendClickListener implements View.OnClickListener {

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageSendClickListener(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.sendType == 0
                && TextUtils.isEmpty(activity.inputEdit.getText().toString())) {
            AppUtils.showToast(SolraLixTigerApp.getInstance(), activity.getString(R.string.reply_null),
                    Toast.LENGTH_SHORT);
            return;
        } else if (activity.sendType == 0
                && activity.inputEdit.getText().toString().length() > 140) {
            AppUtils.showToast(SolraLixTigerApp.getInstance(), activity.getResources()
                    .getString(R.string.textLengthError, 140), Toast.LENGTH_SHORT);
            return;
        }
        activity.sendMessage();
    }

}

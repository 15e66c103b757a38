/*
 * Listens for chat broadcasts on the private chat screen. Three refresh actions load new messages.
 * A status update acts on its code. Two other actions redraw the adapter and close the HTML5
 * dialog. Apart from those branches, a back action sets the unread badge from a total count.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.UserMuteManager;

final class ZiPaiMessageReceiver extends BroadcastReceiver {
    private final ZiPaiMessageActivity activity;

    ZiPaiMessageReceiver(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action
                .equalsIgnoreCase("com.beibei.reciver.refresh_receive_primsg")
                || action
                .equalsIgnoreCase("com.beibei.reciver.refresh_page_receive_primsg")
                || action.equalsIgnoreCase("com.beibei.reciver.refresh_send_primsg")) {
            activity.loadNewMessages();
        } else if (action.equalsIgnoreCase("com.obvinor.pris.updatestat")) {
            // Status 200 only ever moves lastMessageDate forward, then closes the dialog. Status
            // 400 shows the message in an alert, and 401 or 402 shows the VIP prompt for this
            // peer. Any other code does nothing.
            int status = intent.getIntExtra("status", 0);
            String msg = intent.getStringExtra("message");
            long infoTime = intent.getLongExtra("time", 0l);
            if (status == 200) {
                if (infoTime > activity.lastMessageDate) {
                    activity.lastMessageDate = infoTime;
                }
                activity.closeHtml5Dialog();
            } else if (status == 400) {
                DialogUtils.showOkAlert(activity, "提示", msg);
            } else if (status == 402
                    || status == 401) {
                UserMuteManager.showVipPrompt(activity, msg, activity.peerUid);
            }
        } else if (action.equalsIgnoreCase("com.obvinor.pris.refresh")
                || intent.getAction().equals("com.solralix.tiger.recives.refreshAdapter")) {
            if (activity.messageAdapter != null) {
                activity.messageAdapter.notifyDataSetChanged();
            }
            activity.closeHtml5Dialog();
        }

        if (action.equalsIgnoreCase("com.solralix.tiger.action.back.activity")) {

            int count = intent.getIntExtra("total", 0);
            PushScheme scheme = PushScheme.getMet(activity.muid);
            // A count above 9 picks the "more" badge background, and any other count the "less"
            // one. The badge shows only when the count is positive and the push scheme's oid
            // differs from the current peer. Counts above 99 read "99+": 150 shows "99+", and 7
            // shows "7".
            if (count > 9) {
                activity.titleBar.getUnreadBadge().setBackgroundResource(R.drawable.one_page_home_icon_unread_more);
            } else {
                activity.titleBar.getUnreadBadge().setBackgroundResource(R.drawable.one_page_home_icon_unread_less);
            }
            if (count > 0 && scheme.getOid() != activity.peerUid) {
                activity.titleBar.getUnreadBadge().setVisibility(View.VISIBLE);
                activity.titleBar.getUnreadBadge().setText(count > 99 ? "99+" : String.valueOf(count));
            } else {
                activity.titleBar.getUnreadBadge().setVisibility(View.GONE);
            }
        }

    }
}

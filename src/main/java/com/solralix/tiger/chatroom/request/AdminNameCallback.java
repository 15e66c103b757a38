/*
 * Finishes a group notification once an admin lookup returns: it prefixes the admin's nickname to
 * the content, stores the notification and broadcasts a refresh. The start, progress and cancel
 * callbacks do nothing.
 */
package com.solralix.tiger.chatroom.request;

import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.database.MessageStore;
import com.obvinor.remote.entity.AdminInfo;

final class AdminNameCallback implements TaskCallback {

    final ChatNotificationBean notification;

    AdminNameCallback(ChatNotificationBean notification) {
        this.notification = notification;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResult(Object result) {
        AdminInfo info = (AdminInfo) result;
        // A null result leaves the notification unsaved and sends no broadcast.
        if (info != null) {
            // Example: nickname "Ann" and content " joined" give "Ann joined".
            String content = info.nickname + notification.getContent();
            notification.setContent(content);
            // The save comes before the broadcast so that receivers read the updated record.
            MessageStore.getInstance().saveQunNotification(notification);
			ChatNotifier.sendQunNotifUpdate();
        }
    }

    @Override
    public final void onProgress(Object[] progress) {

    }

    @Override
    public final void onCancel() {

    }

}

/*
 * Static helpers for group chats: unread-count bookkeeping in MessageStore, starting lookup tasks
 * on the shared executor pool, and LocalBroadcastManager intents that tell in-process receivers
 * about chat, group info, notification and push changes. The task methods return at once, and
 * their callbacks store or broadcast results later, so callers learn of results only through those
 * broadcasts or the passed callback.
 */
package com.solralix.tiger.chatroom.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.task.AdminInfoLoadTask;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;

import java.util.ArrayList;

public class ChatNotifier {

    public static final String TAG = ChatNotifier.class.getSimpleName();
    public static final ArrayList<Long> pendingQids = new ArrayList<Long>();

    /**
     * The unread count is the gap between the newest stored gid for the group and the given gid.
     * It is saved with the current user's id and the constant 2, then returned.
     */
    public static int updateUnreadCount(long qid, long gid) {
        long time = System.currentTimeMillis();
        long maxGid = MessageStore.getInstance().getMaxGid(qid);
        Logger.debug("Qmsg", "get max :" + (System.currentTimeMillis() - time));
        // Example: max gid 120 and gid 100 give 20. Gid 130 gives -10, which is raised to 1. Equal
        // gids give 0, which is kept.
        int count = (int) (maxGid - gid);
        if (count < 0) count = 1;
        MessageStore.getInstance().updateGroupNum(qid, SolraLixTigerApp
                .getInstance().getMuid(), count, 2);
        Logger.debug("Qmsg",
                "update total cost :" + (System.currentTimeMillis() - time));
        return count;
    }

    /**
     * Returns what saveChatGroup reports for the group entity of the newest stored chat, or 0 when
     * the group has no stored chat.
     */
    public static long getChatGroupCount(long qid) {
        ChatBean bean = MessageStore.getInstance().getLatestChatBean(qid);
        long count = 0;
        if (bean != null) {
            ChatGroupEntity entity = bean.getChatGroupEntity();
            count = MessageStore.getInstance().saveChatGroup(entity);
        }
        return count;
    }

    public static void sendQunNotifUpdate() {
        Intent intent = new Intent("com.solralix.tiger.recives.updateQunNotifAction");
        LocalBroadcastManager
                .getInstance(SolraLixTigerApp.getInstance())
                .sendBroadcast(intent);
    }

    /**
     * The callback gets the group list from the pool thread. Nothing is returned here.
     */
    public static void loadGroupList(int qid, long gid, TaskCallback<ChatGroupBean> callback) {
        ChatGroupTask task = new ChatGroupTask(qid, gid, callback);
        AsyncTaskExecutor.executeOnPool(task);
    }

    /**
     * Search results are not returned. QunListCallback broadcasts them instead.
     */
    public static void searchQun(long uid, String search) {
        final ChatUserListTask task = new ChatUserListTask(uid, search,
                new QunListCallback());
        AsyncTaskExecutor.executeOnPool(task);
    }

    /**
     * The chat goes in the "chat" extra, so ChatBean must be a type Intent.putExtra accepts.
     */
    public static void sendQunPush(ChatBean chat) {
        Intent push = new Intent("com.obvinor.tiger.recieve.pushQun");
        push.putExtra("chat", chat);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
                .sendBroadcast(push);
    }

    /**
     * The lookup uses the notification's to-user id, and AdminNameCallback completes and saves the
     * notification when the lookup returns.
     */
    public static void fetchAdminInfo(ChatNotificationBean notification) {
        AdminInfoLoadTask task = new AdminInfoLoadTask(notification
                .getToUserId(), new AdminNameCallback(notification));
        AsyncTaskExecutor.executeOnPool(task);
    }

    public static void sendChatUpdate(long qid) {
        Intent updateInfo = new Intent("com.solralix.tiger.recives.updateChatAction");
        // The qid extra lets receivers ignore updates for other groups.
        updateInfo.putExtra("qid", qid);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
                .sendBroadcast(updateInfo);
    }

    public static void sendQunInfoUpdate(long qid) {
        Intent update = new Intent("com.solralix.tiger.recives.updateQunInfoAction");
        update.putExtra("qid", qid);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
                .sendBroadcast(update);
    }

}

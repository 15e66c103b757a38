/*
 * Reacts to local broadcasts for an open group chat screen by matching the intent action string
 * and writing results straight into the owning ChatActivity's fields and views. A sent notice, or
 * a push that leaves a gap in gids, starts a MessageFetchTask on the pool, and
 * activity.pendingMsgId records the highest start id already requested so the same gap is not
 * fetched twice. A push whose gid directly follows the last shown message is appended locally.
 * Other actions refresh the adapter, rebind plugin ids, update the unread badge or close the
 * screen.
 */
package com.solralix.tiger.chatroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.utils.Logger;

/**
 * Bound to one ChatActivity; each branch dereferences that activity's adapter, list or title bar
 * directly.
 */
final class ChatBroadcastReceiver extends BroadcastReceiver {
    final ChatActivity activity;

    ChatBroadcastReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug("Qmsg", "broadcast:" + intent.getAction());
        ChatMsg msg;
        GetMsgAction action;
        long mId;
        long gId;
        int lastVisible;
        // The first three actions form one else-if chain; the later checks below are separate ifs,
        // so they are tested whichever of these matched.
        if (intent.getAction().equals("com.obvinor.tiger.qun.sent")) {
            gId = intent.getLongExtra("gid", 0L);
            mId = intent.getLongExtra("msgid", 0L);
            Logger.debug("Qmsg", "send action:" + gId);
            action = new GetMsgAction(2, activity.groupId, true);
            // Start values are one below the sent ids, e.g. gid 50 and msgid 1200 give startgid 49
            // and startid 1199; missing extras default to 0 and give -1.
            action.startgid = (gId - 1);
            action.startid = (mId - 1);
            // A second broadcast for the same msgid 1200 again gives startid 1199, which is not
            // greater than the stored 1199, so no duplicate task starts.
            if (activity.pendingMsgId < action.startid) {
                activity.pendingMsgId = action.startid;
                // sendTask is simply overwritten; nothing here cancels a task that is still
                // running.
                activity.sendTask = new ChatMessageTasks.MessageFetchTask(action,
                                                                          activity.sendMsgListener);
                AsyncTaskExecutor.executeOnPool(activity.sendTask,
                                                new Void[0]);
            }
        } else if (intent.getAction().equals("com.obvinor.tiger.recieve.pushQun")) {
            ChatBean chatBean = (ChatBean) intent.getSerializableExtra("chat");
            // A push is only handled when the list already holds messages; with a null or empty
            // list it is dropped.
            if ((activity.messageAdapter.getMessages() != null) && (
                                                                           activity.messageAdapter
                                                                                   .getMessages()
                                                                                   .size() != 0)) {
                // last message currently shown in the list
                msg = activity.messageAdapter.getMessages()
                                                       .get(
                                                               activity.messageAdapter
                                                                       .getMessages()
                                                                       .size() - 1);
                // A gid difference of exactly 1 means the push follows the last shown message,
                // e.g. last gid 41 and pushed gid 42. A difference of 0 or less does nothing.
                if (chatBean.getGid() - msg.getChatBean().getGid() == 1L) {
                    ChatMsg newMsg = new ChatMsg(chatBean, null);
                    // An unknown sender for this qid triggers searchQun with the uid as a string,
                    // but the message is added either way.
                    if (MessageStore.getInstance()
                                    .getChatUser(chatBean.getUid(),
                                                 chatBean.getQid()) == null) {
                        ChatNotifier.searchQun(chatBean.getQid(),
                                               "" + chatBean.getUid());
                    }
                    // Position and count are read before addMessage, so the bottom test uses the
                    // old size.
                    lastVisible = activity.listView.getLastVisiblePosition();
                    int size = activity.messageAdapter.getCount();
                    boolean atBottom = false;

                    // With 20 rows, positions 18 and 19 pass (greater than 17), so the list counts
                    // as at the bottom when one of the last two rows is visible.
                    if (lastVisible > size - 3) {
                        atBottom = true;
                    }
                    activity.messageAdapter.addMessage(newMsg);
                    // When getAll() is 0, a single-message (size 1) type 1 fetch starts at the
                    // previously last message and reports to syncListener; this branch does not
                    // auto-scroll.
                    if (chatBean.getAll() == 0) {
                        GetMsgAction getMsgAction = new GetMsgAction(1,
                                                                     activity.groupInfo
                                                                             .getQid(),
                                                                     false);
                        getMsgAction.startid = msg.getChatBean().getMsgid();
                        getMsgAction.startgid = msg.getChatBean().getGid();
                        getMsgAction.size = 1;
                        activity.sendTask = new ChatMessageTasks.MessageFetchTask(
                                getMsgAction,
                                activity.syncListener);
                        AsyncTaskExecutor.executeOnPool(
                                activity.sendTask,
                                new Void[0]);
                    } else if (atBottom) {
                        // Scrolls to the new last row only if the user was already near the
                        // bottom, so reading older messages is not interrupted.
                        activity.listView.setSelection(
                                activity.messageAdapter.getCount() - 1);
                    }
                } else if (chatBean.getGid() - msg.getChatBean().getGid() > 1L) {
                    GetMsgAction getMsgAction = new GetMsgAction(2,
                                                                 activity.groupInfo
                                                                         .getQid(),
                                                                 false);
                    getMsgAction.startid = msg.getChatBean().getMsgid();
                    getMsgAction.startgid = msg.getChatBean().getGid();
                    if (activity.pendingMsgId < getMsgAction.startid) {
                        activity.pendingMsgId = getMsgAction.startid;

                        activity.sendTask = new ChatMessageTasks.MessageFetchTask(
                                getMsgAction,
                                activity.sendMsgListener);
                        AsyncTaskExecutor.executeOnPool(
                                activity.sendTask,
                                new Void[0]);
                    }
                }
            }
        } else if (intent.getAction()
                          .equals("com.solralix.tiger.recives.refreshAdapter")) {
            if (activity.messageAdapter != null) {
                activity.messageAdapter.notifyDataSetChanged();
            }
            // resetHintDialog is called only while the input bar is visible.
            if (activity.inputBar.isShown()) {
                activity.resetHintDialog();
            }
        }
        if (intent.getAction()
                  .equalsIgnoreCase(
                          "com.solralix.tiger.action.plugin.qungrid")) {
            // The "apps" int array is handed to the plugin panel unchanged.
            int[] nums = intent.getIntArrayExtra("apps");
            activity.pluginPanel.getPluginPanel().bindPluginIds(nums);
        }
        if (intent.getAction()
                  .equalsIgnoreCase(
                          "com.solralix.tiger.action.back.activity")) {
            int total = intent.getIntExtra("total", 0);
            PushScheme scheme = PushScheme.getMet(activity.userId);
            // A total above 9 takes the wider badge drawable; 9 or less takes the smaller one.
            if (total > 9) {
                activity.titleBar.getUnreadBadge()
                           .setBackgroundResource(
                                   R.drawable.one_page_home_icon_unread_more);
            } else {
                activity.titleBar.getUnreadBadge()
                           .setBackgroundResource(
                                   R.drawable.one_page_home_icon_unread_less);
            }
            // The badge shows only when total is positive and the PushScheme oid is not this
            // group; text caps at "99+", e.g. 150 shows "99+" and 7 shows "7".
            if ((total > 0) && (scheme.getOid() != activity.groupId)) {
                activity.titleBar.getUnreadBadge().setVisibility(View.VISIBLE);
                activity.titleBar.getUnreadBadge()
                           .setText(total > 99 ? "99+" : total + "");
            } else {
                activity.titleBar.getUnreadBadge().setVisibility(View.GONE);
            }
        }
        if (intent.getAction()
                  .equalsIgnoreCase(
                          "com.solralix.tiger.action.quitqun.activity")) {
            // This action is broadcast by HaremHomeQuitCallback after a confirmed quit.
            activity.finish();
        }
        Logger.debug("Qmsg", "broadcast:" + intent.getAction() + " end");
    }
}

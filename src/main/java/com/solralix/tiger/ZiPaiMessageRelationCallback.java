package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.entity.RelationEntity;

/**
 * Applies the loaded relation to the chat screen: voice plugin, follow state, group info and app
 * panel.
 */
final class ZiPaiMessageRelationCallback implements TaskCallback {

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageRelationCallback(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Object[] rs) {
    }

    @Override
    public void onPostExecute(Object result) {
        RelationEntity entity = (RelationEntity) result;
        if (entity != null) {
            activity.relation = entity;
            // This text is set before the voice plugin receives the relation, so the plugin gets
            // it.
            activity.relation.setToastDescription("你们还不是好友，不能发送语音私信！");
            activity.voicePlugin.setRelation(activity.relation);
            activity.invalidateRelation();
            if (activity.relation.getQinfo() != null) {
                ChatNotifier.sendQunInfoUpdate(activity.relation
                        .getQinfo().getQid());
            }
            activity.processFollow(activity.relation.getFlw());
            // An empty app-info array leaves the panel unchanged.
            if (activity.relation.getAppInfo() != null
                    && activity.relation.getAppInfo().length > 0) {
                activity.inputPlugin.getPluginPanel().setAppInfo(activity.relation.getAppInfo());
            }
        }

    }
}

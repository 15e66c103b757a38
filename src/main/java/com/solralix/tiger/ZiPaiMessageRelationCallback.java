/*
 * Applies the relation loaded for the chat peer. A non-null result is stored on the activity,
 * given the voice-message toast text and passed to the voice plugin. Then the qun info is shown, a
 * qun update is sent when qinfo exists, the follow state is updated, and any app ids are bound to
 * the input plugin panel. Cancel, start and progress do nothing.
 */
package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.entity.RelationEntity;

final class ZiPaiMessageRelationCallback implements TaskCallback<RelationEntity> {

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageRelationCallback(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(RelationEntity... rs) {
    }

    @Override
    public void onResult(RelationEntity result) {
        RelationEntity entity = result;
        if (entity != null) {
            activity.relation = entity;
            activity.relation.setToastDescription("你们还不是好友，不能发送语音私信！");
            activity.voicePlugin.setRelation(activity.relation);
            activity.showQunInfo();
            if (activity.relation.getQinfo() != null) {
                ChatNotifier.sendQunInfoUpdate(activity.relation
                        .getQinfo().getQid());
            }
            activity.updateFollowState(activity.relation.getFlw());
            // An empty app id array is skipped, the same as null.
            if (activity.relation.getAppInfo() != null
                    && activity.relation.getAppInfo().length > 0) {
                activity.inputPlugin.getPluginPanel().bindPluginIds(activity.relation.getAppInfo());
            }
        }

    }
}

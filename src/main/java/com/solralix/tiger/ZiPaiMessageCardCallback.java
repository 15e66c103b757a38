/*
 * When a card request returns a non-null card, adds it to the private chat as a type-47 message.
 * The dialogue is built from the current send type and input text, stored, appended to the adapter
 * and scrolled into view. The peer name and chat title then switch to the card's nick.
 */
package com.solralix.tiger;

import com.google.gson.Gson;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.tinder.entity.TinderCard;

final class ZiPaiMessageCardCallback implements BaseRequest.RequestCallback {

    private final ZiPaiMessageActivity activity;

    ZiPaiMessageCardCallback(ZiPaiMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        TinderCard card = (TinderCard) data;
        if (card != null) {
            Dialogue dialogue = activity.createDialogue(activity.sendType,
                    activity.inputEdit.getText().toString());
            dialogue.type = 47;
            dialogue.content = new Gson().toJson(card);
            dialogue.date = activity.startTime;
            // The msgid is the negated peer uid plus one, so peer 500 gives -499.
            dialogue.msgid = -activity.peerUid + 1L;
            MessageStore.getInstance().insertDialogue(dialogue);
            activity.messageAdapter.addDialogue(dialogue);
            activity.messageList.setSelection(activity.messageList
                    .getCount());
            activity.peerName = card.getNick();
            activity.titleBar.getTitleText().setText(card.getNick());
        }
    }

    @Override
    public void onFailure() {
    }
}

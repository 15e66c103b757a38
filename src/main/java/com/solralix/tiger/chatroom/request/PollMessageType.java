/*
 * A Gson TypeToken that captures BeibeiBase<PollMessage>, so PollMessageTask can parse pushed JSON
 * into the generic wrapper; owner only keeps the creating task.
 */
package com.solralix.tiger.chatroom.request;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.entity.BeibeiBase;

final class PollMessageType extends TypeToken<BeibeiBase<PollMessage>> {
    final PollMessageTask owner;

    PollMessageType(PollMessageTask pollMessageTask) {
        super();
        this.owner = pollMessageTask;
    }
}

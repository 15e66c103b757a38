/*
 * Click handler that opens TopicListActivity for an inform, passing the inform's touid under the
 * pid extra.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.utils.Logger;

final class InformTopicClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    InformTopicClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.outer, TopicListActivity.class);
        // The topic id is carried in touid here, the same field the chat listener uses as a user
        // uid.
        intent.putExtra("pid", this.inform.touid);
        // The id is logged at info level before launch, which makes the value sent traceable.
        Logger.info("TAG", "inform.touid:" + this.inform.touid);
        holder.outer.startActivity(intent);
    }
}

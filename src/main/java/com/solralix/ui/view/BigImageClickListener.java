/*
 * Opens the big-image screen when a topic's photo is tapped. It passes the first attached file's
 * small and big values as intent extras and starts the screen from the header's activity.
 */
package com.solralix.ui.view;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.BigImageActivity;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.ZiPaiFile;

final class BigImageClickListener
    implements android.view.View.OnClickListener
{

    final TopicCommentHeader commentHeader;
    final Topic topic;

    BigImageClickListener(TopicCommentHeader topiccommentheader, Topic topic1)
    {
        super();
        commentHeader = topiccommentheader;
        topic = topic1;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(commentHeader.activity, BigImageActivity.class);
        // If the topic has no pictures, the intent is built but never started, so the tap does
        // nothing.
        if(topic.getPic() != null && !topic.getPic().isEmpty())
        {
            ZiPaiFile zipaifile = (ZiPaiFile)topic.getPic().get(0);
            intent.putExtra("small", zipaifile.getSmall());
            intent.putExtra("big", zipaifile.getBig());
            commentHeader.activity.startActivity(intent);
        }
    }
}

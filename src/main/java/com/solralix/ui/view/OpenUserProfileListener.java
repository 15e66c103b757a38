/*
 * On click, opens the profile screen for the topic's author by passing the captured topic's uid
 * and the header's activity to TheGodMainActivity.launch.
 */
package com.solralix.ui.view;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.Topic;

final class OpenUserProfileListener
    implements android.view.View.OnClickListener
{

    final TopicCommentHeader commentHeader;
    final Topic topic;

    OpenUserProfileListener(TopicCommentHeader topiccommentheader, Topic topic1)
    {
        super();
        commentHeader = topiccommentheader;
        topic = topic1;
    }

    public final void onClick(View view)
    {
        TheGodMainActivity.launch(commentHeader.activity, topic.getUid());
    }
}

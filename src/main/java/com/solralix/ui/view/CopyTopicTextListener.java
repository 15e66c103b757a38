/*
 * Copies the title text currently shown in the header's topic view to the system clipboard on
 * click, then shows a short confirming toast.
 */
package com.solralix.ui.view;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

final class CopyTopicTextListener
    implements android.view.View.OnClickListener
{

    final TopicCommentHeader commentHeader;

    CopyTopicTextListener(TopicCommentHeader topiccommentheader)
    {
        super();
        commentHeader = topiccommentheader;
    }

    public final void onClick(View view)
    {
        ((ClipboardManager)commentHeader.activity.getSystemService("clipboard")).setText(commentHeader.topicTextView.getText().toString());
        // The text is read when the click happens, so it matches whatever the last bind put into
        // the view.
        AppUtils.showToast(SolraLixTigerApp.getInstance(), "\u590D\u5236\u6210\u529F", Toast.LENGTH_SHORT);
    }
}

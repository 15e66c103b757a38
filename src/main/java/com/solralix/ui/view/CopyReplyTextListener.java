/*
 * Copies the reply text currently shown in the header's reply view to the system clipboard on
 * click, then shows a short toast to confirm.
 */
package com.solralix.ui.view;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

final class CopyReplyTextListener
    implements android.view.View.OnClickListener
{

    final TopicCommentHeader commentHeader;

    CopyReplyTextListener(TopicCommentHeader topiccommentheader)
    {
        super();
        commentHeader = topiccommentheader;
    }

    public final void onClick(View view)
    {
        ((ClipboardManager)commentHeader.activity.getSystemService("clipboard")).setText(commentHeader.replyTextView.getText().toString());
        // The toast takes the application instance as its context rather than the header's
        // activity.
        AppUtils.showToast(SolraLixTigerApp.getInstance(), "\u590D\u5236\u6210\u529F", Toast.LENGTH_SHORT);
    }
}

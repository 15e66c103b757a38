/*
 * Screen for replying to an album comment. onCreate reads the comment, user and album ids from the
 * launching intent, sets up a title bar with back and confirm buttons, and keeps the text box in
 * replyInput. The confirm button goes through ReplySendClickListener, which later builds a
 * PostCommentTask into replyTask that reports to submitCallback.
 */
package com.solralix.tiger.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.core.callback.TaskCallback;

public class AlbumReplyCommentActivity extends RootActivity {
    long commentId;
    long userId;
    long albumId;
    EditText replyInput;
    ProgressDialog progressDialog;
    AlbumTasks.PostCommentTask replyTask;
    /**
     * Built along with the activity, so the callback already exists when a reply is submitted.
     */
    TaskCallback<Object> submitCallback = new ReplyCommentCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pri_reply_layout);
        // Asks for the soft keyboard to be shown when the window gets focus, so typing can start
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Intent intent = getIntent();
        // Without an intent, or when an extra is missing, the ids keep the default 0.
        if (intent != null) {
            commentId = intent.getLongExtra("cid", 0);
            userId = intent.getLongExtra("uid", 0);
            albumId = intent.getLongExtra("aid", 0);
        }
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.reply_comment);
        Button titleLeft = (Button) this.findViewById(R.id.title_left);
        titleLeft.setText(R.string.back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new ReplyBackClickListener(this));
        replyInput = (EditText) findViewById(R.id.et_mblog);
        Button titleRight = (Button) this.findViewById(R.id.title_right);
        titleRight.setText(R.string.ok);
        titleRight.setOnClickListener(new ReplySendClickListener(this));
    }
}

/*
 * Downloads a GIF into a file and shows it in the header's photo view. The default head drawable
 * appears when the request starts and again on failure. On success the file is decoded into an
 * animated GifDrawable.
 */
package com.solralix.ui.view;

import android.content.Context;

import com.solralix.tiger.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

final class GifDownloadHandler extends FileAsyncHttpResponseHandler
{

    final TopicCommentHeader commentHeader;

    GifDownloadHandler(TopicCommentHeader topiccommentheader, Context context)
    {
        super(context);
        commentHeader = topiccommentheader;
    }

    public final void onFailure(int i, Header aheader[], Throwable throwable, File file)
    {
        commentHeader.photoView.setImageResource(R.drawable.zipai_default_head);
    }

    public final void onStart()
    {
        super.onStart();
        // Swapping in the placeholder at start replaces any photo left from an earlier bind while
        // this download runs.
        commentHeader.photoView.setImageResource(R.drawable.zipai_default_head);
    }

    public final void onSuccess(int i, Header aheader[], File file)
    {
        try
        {
            commentHeader.photoView.setImageDrawable(new GifDrawable(file));
        }
        catch(IOException ioexception)
        {
            // If the file cannot be decoded as a GIF, the placeholder set in onStart stays on
            // screen.
            ioexception.printStackTrace();
        }
    }
}

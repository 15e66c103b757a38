/*
 * Builds the header view shown above a topic's comments. The constructor inflates the layout and
 * hides the content and photo; bind fills in author, floor, reply count, time, title and
 * description, then loads the first picture. GIFs are downloaded as files through ApiClient into
 * GifDownloadHandler, and other images go through the image loader into
 * ScaledImageLoadingListener; both write into photoView. The click listeners in this package read
 * the package-visible activity and views directly, and they are attached only inside bind.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.common.util.ScreenSize;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public final class TopicCommentHeader
{

    /**
     * Package-visible so the listener and download helper classes can reach the activity and views
     * without getters.
     */
    Activity activity;
    private ImageView avatarView;
    private LinearLayout contentLayout;
    private View headView;
    private LayoutInflater inflater;
    private TextView floorView;
    private TextView nameView;
    GifImageView photoView;
    private TextView replyCountView;
    EmoticonsTextView replyTextView;
    private TextView timeView;
    TextView topicTextView;

    public TopicCommentHeader(Activity activity1)
    {
        inflater = LayoutInflater.from(activity1);
        activity = activity1;
        // Inflated with no parent, so the view stays unattached until a caller places the result
        // of getView.
        headView = inflater.inflate(R.layout.topic_comment_head_view, null);
        contentLayout = (LinearLayout)headView.findViewById(R.id.layout);
        // The content stays hidden until bind receives a non-null topic.
        contentLayout.setVisibility(View.GONE);
        avatarView = (ImageView)headView.findViewById(R.id.imageView);
        replyCountView = (TextView)headView.findViewById(R.id.replys);
        nameView = (TextView)headView.findViewById(R.id.name);
        timeView = (TextView)headView.findViewById(R.id.time);
        floorView = (TextView)headView.findViewById(R.id.floor);
        topicTextView = (TextView)headView.findViewById(R.id.topicText);
        replyTextView = (EmoticonsTextView)headView.findViewById(R.id.replyText);
        photoView = (GifImageView)headView.findViewById(R.id.photo);
        // The photo starts hidden; bind shows it only when the topic has at least one picture.
        photoView.setVisibility(View.GONE);
    }

    public final void bind(Topic topic)
    {
        if(topic != null)
        {
            contentLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topic.getHeadface(), avatarView, DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2));
            floorView.setText(topic.getFloor());
            replyCountView.setText((new StringBuilder(String.valueOf(topic.getReplyCount()))).append("\u56DE\u590D").toString());
            nameView.setText(topic.getNick());
            if(topic.getCreateTime() == 0L)
                timeView.setVisibility(View.GONE);
            else
                timeView.setText(TimeUtil.topicDate(topic.getCreateTime()));
            topicTextView.setText(Html.fromHtml(topic.getTitle()));
            // Newlines become <br /> because Html.fromHtml treats a plain newline as ordinary
            // whitespace. The description is dereferenced here, so it must not be null.
            replyTextView.setText(Html.fromHtml(topic.getDescription().replace("\n", "<br />")));
            if(topic.getPic() != null && !topic.getPic().isEmpty())
            {
                photoView.setVisibility(View.VISIBLE);
                String s = topic.getPic().get(0).big;
                // relative paths get the base URL prepended
                if(!s.contains(":"))
                    s = (new StringBuilder(String.valueOf(ScreenSize.baseUrl))).append(s).toString();
                // Any address containing ".gif" anywhere takes the file-download route so the
                // animation can play. Every other image is decoded to a static bitmap and scaled.
                if(s.contains(".gif"))
                {
                    ApiClient.getFile(s, new GifDownloadHandler(this, activity));
                } else
                {
                    ImageLoader.getInstance().loadImage(s, DisplayOptionsFactory.create(), new ScaledImageLoadingListener(this));
                }
            } else
            {
                photoView.setVisibility(View.GONE);
            }
        }
        // The copy-on-click listeners for the topic and reply text are attached only when logging
        // is enabled.
        if(Logger.enabled)
        {
            topicTextView.setOnClickListener(new CopyTopicTextListener(this));
            replyTextView.setOnClickListener(new CopyReplyTextListener(this));
        }
        // These two listeners are attached even when topic is null. Each bind replaces them with
        // new ones that capture the topic passed in this call.
        photoView.setOnClickListener(new BigImageClickListener(this, topic));
        avatarView.setOnClickListener(new OpenUserProfileListener(this, topic));
    }

    public final View getView()
    {
        return headView;
    }

    /** The topic screen's name for bind. */
    public final void updateHeader(Topic topic)
    {
        bind(topic);
    }
}

/*
 * Wraps a title bar that sits inside a given RelativeLayout. It looks up the left button, right
 * button and title view by id, and makes the left button finish the activity. It exposes all three
 * views so callers can set text and further listeners.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public final class RelativeTitleBar
{

    /**
     * Left package-visible so that TitleBarBackListener can call finish on it.
     */
    Activity activity;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;

    public RelativeTitleBar(Activity activity1, RelativeLayout relativeLayout)
    {
        activity = activity1;
        leftButton = (Button)relativeLayout.findViewById(R.id.title_left);
        // The back behaviour is fixed here; a caller can replace it by setting another listener on
        // getLeftButton.
        leftButton.setOnClickListener(new TitleBarBackListener(this));
        rightButton = (Button)relativeLayout.findViewById(R.id.title_right);
        titleView = (TextView)relativeLayout.findViewById(R.id.title);
    }

    public final Button getLeftButton()
    {
        return leftButton;
    }

    public final Button getRightButton()
    {
        return rightButton;
    }

    public final TextView getTitleView()
    {
        return titleView;
    }
}

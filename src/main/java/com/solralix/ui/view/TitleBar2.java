/*
 * Binds a title bar whose views sit directly in the activity's own content. It finds the left
 * layout, right button and title view by id, and registers itself as the left layout's click
 * listener. It exposes the views to callers.
 */
package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public final class TitleBar2
    implements android.view.View.OnClickListener
{

    private Activity activity;
    private LinearLayout leftLayout;
    private Button rightButton;
    private TextView titleView;

    public TitleBar2(Activity activity1)
    {
        activity = activity1;
        leftLayout = (LinearLayout)activity1.findViewById(R.id.titlebar_left);
        // Registering this object is what makes a tap on the left area finish the activity through
        // onClick.
        leftLayout.setOnClickListener(this);
        rightButton = (Button)activity1.findViewById(R.id.titlebar_right);
        titleView = (TextView)activity1.findViewById(R.id.titlebar_tv);
    }

    public final LinearLayout getLeftLayout()
    {
        return leftLayout;
    }

    public final Button getRightButton()
    {
        return rightButton;
    }

    public final TextView getTitleView()
    {
        return titleView;
    }

    public final void onClick(View view)
    {
        // Only the left layout's id is handled. If this object is set as the listener of any other
        // view, clicks from that view do nothing.
        switch(view.getId())
        {
        case R.id.titlebar_left: 
            activity.finish();
            return;
        }
    }
}

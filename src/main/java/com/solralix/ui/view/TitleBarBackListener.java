/*
 * Finishes the activity held by the RelativeTitleBar it was built with whenever the bar's left
 * button is clicked.
 */
package com.solralix.ui.view;

import android.view.View;

final class TitleBarBackListener
    implements android.view.View.OnClickListener
{

    final RelativeTitleBar titleBar;

    TitleBarBackListener(RelativeTitleBar relativetitlebar)
    {
        super();
        titleBar = relativetitlebar;
    }

    public final void onClick(View view)
    {
        titleBar.activity.finish();
    }
}

/*
 * Click handler that closes the forgot-password screen by finishing the activity it was built
 * with.
 */
package com.solralix.tiger;

import android.view.View;

final class ForgetPasswordCloseListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordCloseListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();

    }

}

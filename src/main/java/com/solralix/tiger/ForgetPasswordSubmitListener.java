/*
 * Click handler that starts the password reset by calling resetPassword on the forgot-password
 * activity it holds.
 */
package com.solralix.tiger;

import android.view.View;

final class ForgetPasswordSubmitListener implements View.OnClickListener {

    final ForgetPasswordActivity activity;

    ForgetPasswordSubmitListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.resetPassword();

    }

}

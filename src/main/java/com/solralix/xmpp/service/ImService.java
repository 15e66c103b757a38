/*
 * Declares what the IM host must supply: an application Context and toasts.
 */
package com.solralix.xmpp.service;

import android.content.Context;

public interface ImService {

    public Context getApplicationContext();

    public void showToast(CharSequence text, int duration);
}

/*
 * Package and class names that identify RemoteImService, so the app can start and bind it
 * explicitly.
 */
package com.solralix.xmpp.service;

import android.content.ComponentName;

/**
 * Names the IM service component that the app starts and binds.
 */
public final class ServiceComponents {

    public static final ComponentName REMOTE_SERVICE = new ComponentName("com.solralix.tiger",
            "com.solralix.xmpp.service.RemoteImService");
}

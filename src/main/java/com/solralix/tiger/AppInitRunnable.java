/*
 * Runnable that passes the application singleton from SolraLixTigerApp.getInstance to f.c when
 * run, holding the splash activity that created it.
 */
package com.solralix.tiger;

import com.b.a.f;

final class AppInitRunnable implements Runnable {
    final SplashActivity activity;

    AppInitRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        f.c(SolraLixTigerApp.getInstance());
    }
}

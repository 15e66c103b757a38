/*
 * Holds the application instance as an AppListener and adds no behavior of its own.
 */
package com.solralix.tiger;

import com.solralix.tiger.homekey.AppListener;

final class AppHolder implements AppListener {
    final SolraLixTigerApp app;

    AppHolder(SolraLixTigerApp app) {
        super();
        this.app = app;
    }
}

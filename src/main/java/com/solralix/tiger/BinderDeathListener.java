/*
 * Death recipient for the remote IM service binder. When the remote process dies, it only writes a
 * debug log line and changes no app state.
 */
package com.solralix.tiger;

import android.os.IBinder;
import android.util.Log;

final class BinderDeathListener implements IBinder.DeathRecipient {
    final SolraLixTigerApp app;

    BinderDeathListener(SolraLixTigerApp app) {
        super();
        this.app = app;
    }

    @Override
    public void binderDied() {
        Log.d("SolraLixTigerApp--Decipient", ">> RemoteImService died.");
    }
}

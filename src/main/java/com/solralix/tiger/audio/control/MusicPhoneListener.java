/*
 * Pauses music whenever the call state is not idle, that is while the phone rings or a call is
 * active. Returning to idle does not resume playback.
 */
package com.solralix.tiger.audio.control;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class MusicPhoneListener extends PhoneStateListener {
    final MusicPlayerService service;

    MusicPhoneListener(MusicPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // The controller is null once the service's onDestroy has run.
        if (state != TelephonyManager.CALL_STATE_IDLE) if (service.controller != null)
            service.controller.pause();
    }
}

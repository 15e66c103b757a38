/*
 * Pauses AudioPlayService's voice player when the call state is not idle. Returning to idle is
 * ignored, so the voice does not resume after the call.
 */
package com.solralix.tiger.audio.control;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solralix.tiger.utils.Logger;

final class ServicePhoneListener extends PhoneStateListener {
    final AudioPlayService service;

    ServicePhoneListener(AudioPlayService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        Logger.info(AudioPlayService.TAG,"onCallStateChanged");
        // VoicePlayer.pause acts only on a prepared player that is playing, so a voice that is
        // still preparing starts anyway once it is ready.
        if (state != TelephonyManager.CALL_STATE_IDLE) if (service.player != null)
            service.player.pause();
    }
}

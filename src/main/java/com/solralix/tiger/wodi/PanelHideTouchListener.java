/*
 * On the first touch of a gesture, hides the plugin panel and the emote panel if either is
 * showing, then dismisses the keyboard.
 */
package com.solralix.tiger.wodi;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener that hides the input panels and the keyboard on touch down.
 */
final class PanelHideTouchListener implements View.OnTouchListener {

    private final WodiChattingActivity activity;

    PanelHideTouchListener(WodiChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN does anything; the move and up events of the same gesture pass through
        // untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.pluginLayout.isShown()) {
                activity.pluginLayout.setVisibility(View.GONE);
            }
            if (activity.emoteInputView.isShown()) {
                activity.emoteInputView.setVisibility(View.GONE);
            }
            activity.hideKeyboard();
        }
        // Returning false leaves the event unconsumed, so the touched view still scrolls and
        // clicks normally.
        return false;
    }
}

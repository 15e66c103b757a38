/*
 * Receives the keyboard's full current text after every digit or delete key press.
 */
package com.lanmevia.sdk.activity.keyboard;

public interface KeyboardCallback {
    void onTextChanged(String text);
}

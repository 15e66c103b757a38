/*
 * Shows a dialog of twelve code-built buttons in a three-column grid, kept apart from the system
 * input method. show seeds an internal buffer with the current text. Digit keys append to it and
 * delete removes the last character, and after each change the listener receives the whole buffer.
 * The finish key only dismisses the dialog. The buffer belongs to the instance and is reset at
 * each show.
 */
package com.lanmevia.sdk.activity.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 安全键盘：数字键的弹出框，输入不经过系统输入法；每按一键把当前内容交给 KeyboardCallback
 */
public final class SecureKeyboard {
    private final Activity activity;
    private final String hint;
    private KeyboardCallback listener;
    private final StringBuilder text = new StringBuilder();

    public SecureKeyboard(Activity activity, String hint) {
        this.activity = activity;
        this.hint = hint;
    }

    public void setListener(KeyboardCallback listener) {
        this.listener = listener;
    }

    public void show(String current) {
        // Clearing first means a new show never carries over text typed in an earlier dialog.
        text.setLength(0);
        text.append(current);
        // A new Dialog is built on every call, and each key listener captures this one for
        // dismissal.
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(hint);
        root.addView(title);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成"};
        for (final String key : keys) {
            Button b = new Button(activity);
            b.setText(key);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finish returns before the callback, so the listener is not notified when the
                    // dialog closes.
                    if (key.equals("完成")) {
                        dialog.dismiss();
                        return;
                    }
                    if (key.equals("删除")) {
                        // Delete on an empty buffer changes nothing, but the listener is still
                        // notified with the empty text.
                        if (text.length() > 0) {
                            text.setLength(text.length() - 1);
                        }
                    } else {
                        text.append(key);
                    }
                    if (listener != null) {
                        listener.onTextChanged(text.toString());
                    }
                }
            });
            grid.addView(b);
        }
        root.addView(grid);
        dialog.setContentView(root);
        dialog.show();
    }
}

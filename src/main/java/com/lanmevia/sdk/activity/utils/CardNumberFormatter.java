/*
 * Keeps a card number field grouped in blocks of four by rewriting the text after each edit and
 * putting the cursor at the end; the constructor registers the watcher on the field itself.
 */
package com.lanmevia.sdk.activity.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号每 4 位空一格
 */
public final class CardNumberFormatter implements TextWatcher {
    private final EditText field;
    private boolean busy;

    public CardNumberFormatter(EditText field) {
        this.field = field;
        field.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below fires afterTextChanged again; busy makes that nested call return at once
        // instead of looping.
        if (busy) {
            return;
        }
        String digits = s.toString().replaceAll(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        // Rewrites only when the grouping changed: typing a fifth digit turns 12345 into 1234 5,
        // while text that is already grouped is left alone.
        if (!sb.toString().equals(s.toString())) {
            busy = true;
            field.setText(sb);
            field.setSelection(sb.length());
            busy = false;
        }
    }
}

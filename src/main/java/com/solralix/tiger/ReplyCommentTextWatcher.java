/*
 * Flags the reply input with a length error once the tracked text exceeds 140 characters.
 */
package com.solralix.tiger;

import android.text.Editable;
import android.text.TextWatcher;

final class ReplyCommentTextWatcher implements TextWatcher {

    ReplyCommentTextWatcher(ReplyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Uses the sequence stored by beforeTextChanged, which runs before this method on each
        // edit. A length over 140, such as 141, sets the textLengthError message formatted with
        // 140.
        if (previousText.length() > 140) {
            activity.inputEdit.setError(activity.getResources().getString(R.string.textLengthError, new Object[] {
                    Integer.valueOf(140)
            }));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final ReplyCommentActivity activity;
    private CharSequence previousText;
}

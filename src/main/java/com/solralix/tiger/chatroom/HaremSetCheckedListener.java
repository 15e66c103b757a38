/*
 * Passes each change of the checkable button to ActivityHaremSet.updatePset with the new checked
 * state.
 */
package com.solralix.tiger.chatroom;

import android.widget.CompoundButton;

final class HaremSetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityHaremSet set;

    HaremSetCheckedListener(ActivityHaremSet set) {
        this.set = set;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityHaremSet.updatePset(set, isChecked);
    }
}

/*
 * Routes taps on the profile selection list by the activity's id. Id 102 selects the tapped
 * Career; for other ids row 0 opens EntryTextActivity for free text, and with id 101 the other
 * rows toggle a hobby.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.Career;
import com.solralix.tiger.entity.Hobby;

final class ProfileSelectItemClickListener implements AdapterView.OnItemClickListener {

    ProfileSelectItemClickListener(ProfileSelectActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The 102 check comes first, so for that id even row 0 selects a career instead of opening
        // text entry.
        if (activity.id == 102) {
            Career career = (Career) adapterview.getAdapter().getItem(i);
            activity.selectCareer(career);
        } else if (i == 0) {
            Intent intent = new Intent(activity, EntryTextActivity.class);
            intent.putExtra("txt", text);
            intent.putExtra("id", activity.id);
            // activity.id serves as the request code, so the result comes back tagged with the
            // same id that was sent in the "id" extra.
            activity.startActivityForResult(intent, activity.id);
        } else if (activity.id == 101) {
            Hobby hobby = (Hobby) adapterview.getAdapter().getItem(i);
            activity.adapter.toggleSelected(hobby.hid);
            // The "hobby" extra is rewritten after every toggle, so resultIntent carries the names
            // selected so far.
            activity.resultIntent.putExtra("hobby", activity.adapter.getSelectedNames());
        } else if (activity.id == 102) {
            Career career = (Career) adapterview.getAdapter().getItem(i);
            activity.selectCareer(career);
        }
    }

    final ProfileSelectActivity activity;
    final String text;
}

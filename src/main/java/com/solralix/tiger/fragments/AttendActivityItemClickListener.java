/*
 * Routes a tap on an attended-activity list row to a screen chosen by the row's numeric type. Rows
 * that are not AttendActivity objects are ignored, and so are types that match none of the
 * branches. Type 111 passes only the activity's aid, under the key "pid". Types 1 to 5 pass the
 * whole AttendActivity object under the key "activity".
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.OneGameMultiActivityDetail;
import com.solralix.tiger.OneGameSingleActivityDetail;
import com.solralix.tiger.OnePicActivityDetail;
import com.solralix.tiger.OneSnsActivityDetail;
import com.solralix.tiger.OneSoundActivityDetail;
import com.solralix.tiger.TopicListActivity;
import com.solralix.tiger.entity.AttendActivity;

/*
 * Opens the detail screen matching the activity's type.
 */

final class AttendActivityItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivityFragment fragment;

    AttendActivityItemClickListener(MainActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The item comes from the adapter by raw position, so a header view added to this list
        // would shift the rows.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof AttendActivity) {
            AttendActivity activity = (AttendActivity) object;
            // The branches test exclusive values, so their order does not matter. For example, a
            // row with type 4 opens OneGameSingleActivityDetail and type 3 opens
            // OneGameMultiActivityDetail.
            if (activity.getType() == 111) {
                Intent intent = new Intent(fragment.getActivity(), TopicListActivity.class);
                intent.putExtra("pid", activity.getAid());
                fragment.startActivity(intent);
            } else if (activity.getType() == 1) {
                Intent intent = new Intent(fragment.getActivity(), OnePicActivityDetail.class);
                // The putExtra overload that takes an object requires AttendActivity to be
                // Serializable or Parcelable, so the detail screen gets the activity's fields
                // without another lookup.
                intent.putExtra("activity", activity);
                fragment.startActivity(intent);
            } else if (activity.getType() == 2) {
                Intent intent = new Intent(fragment.getActivity(), OneSoundActivityDetail.class);
                intent.putExtra("activity", activity);
                fragment.startActivity(intent);
            } else if (activity.getType() == 4) {
                Intent intent = new Intent(fragment.getActivity(), OneGameSingleActivityDetail.class);
                intent.putExtra("activity", activity);
                fragment.startActivity(intent);
            } else if (activity.getType() == 3) {
                Intent intent = new Intent(fragment.getActivity(), OneGameMultiActivityDetail.class);
                intent.putExtra("activity", activity);
                fragment.startActivity(intent);
            }else if (activity.getType() == 5) {
				Intent intent = new Intent(fragment.getActivity(), OneSnsActivityDetail.class);
				intent.putExtra("activity", activity);
				fragment.startActivity(intent);
			}

        }
    }

}

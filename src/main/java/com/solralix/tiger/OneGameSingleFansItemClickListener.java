/*
 * Opens a fan's detail page when a row is tapped, passing that row's uid as huid together with the
 * activity's aid.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.entity.GameSingleBean;

final class OneGameSingleFansItemClickListener implements AdapterView.OnItemClickListener {

	final OneGameSingleActivityDetail activity;

	OneGameSingleFansItemClickListener(OneGameSingleActivityDetail activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loaded flag is true only while the left tab's adapter is shown, so taps on the
		// second list are ignored and the GameSingleBean cast applies only to left-list rows.
		if (activity.loaded) {
			GameSingleBean bean1 = (GameSingleBean) parent.getAdapter().getItem(position);
			Intent intent = new Intent(activity, OneGameFansActivityDetail.class);
			intent.putExtra("huid", bean1.getUid());
			intent.putExtra("aid", activity.activity.getAid());
			activity.startActivity(intent);
		}
	}

}

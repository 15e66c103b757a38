/*
 * Opens PublishNewPost for the activity's current pid. It is started for a result under request
 * code 651, so MyCreationActivity can tell that return apart in onActivityResult.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class PublishClickListener implements View.OnClickListener {

	final MyCreationActivity activity;

	PublishClickListener(MyCreationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent publishIntent = new Intent(activity,
				PublishNewPost.class);
		publishIntent.putExtra("pid", activity.pid);
		activity.startActivityForResult(publishIntent,
				651);
	}

}

/*
 * On click, opens TheGodMainActivity for tuser's uid, read from the owning updater's page at click
 * time.
 */
package com.solralix.tiger;

import android.view.View;

final class OwnerProfileClickListener implements View.OnClickListener {
	
	final GodPageUiUpdater owner;

	OwnerProfileClickListener(GodPageUiUpdater owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		TheGodMainActivity.launch(owner.activity, owner.page.tuser.uid);
	}

}

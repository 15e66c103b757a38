/*
 * Long-pressing a row opens a menu with a single option, whose listener remembers the pressed
 * position. Returning true consumes the event so that no regular click follows.
 */
package com.solralix.tiger.setting;

import android.view.View;
import android.widget.AdapterView;

import com.solralix.ui.dialog.ListMenuDialog;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BlackListActivity activity;

	ItemLongClickListener(BlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new ListMenuDialog(activity, "选择操作", new String[]{"解除拉黑"}, new UnblockDialogListener(this, position)).show();
		return true;
	}
}

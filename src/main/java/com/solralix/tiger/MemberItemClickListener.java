/*
 * Handles taps on the member list: the tapped BeiwoUser is read from the list's adapter, and the
 * activity's from value decides whether to open that user's page or toggle the user's check mark.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.solralix.tiger.entity.BeiwoUser;

final class MemberItemClickListener implements AdapterView.OnItemClickListener{
	final BeiWoMemberActivity activity;
	MemberItemClickListener(BeiWoMemberActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter  adapter = parent.getAdapter();
		BeiwoUser user = (BeiwoUser) adapter.getItem(position);
		if(user != null){
			// In mode 2 a tap toggles isCheck for anyone but muid; mode 1 and every other value
			// open TheGodMainActivity.
			switch (activity.from) {
			case 1:
				TheGodMainActivity.launch(activity, user.uid);
				break;
			case 2:
				// 勾选或取消勾选成员，自己除外
				if (user.uid != activity.muid) {
					if (user.isCheck) {
						user.isCheck = false;
					} else {
						user.isCheck = true;
					}
					activity.adapter.notifyDataSetChanged();
				}
				break;
			default:
				TheGodMainActivity.launch(activity, user.uid);
				break;
			}
		}
	}
}

/*
 * Result callback for a support request from MyCreationActivity. On success it sets RESULT_OK and
 * switches the publish icon and label to the supported state. It then adds the current user as a
 * supporter row built from the app-wide adminInfo, toasts the returned message and calls loadInfo.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.Supporters;

import java.util.ArrayList;
import java.util.List;

final class SupportCallback implements BaseRequest.RequestCallback {

	final MyCreationActivity activity;

	SupportCallback(MyCreationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		activity.setResult(Activity.RESULT_OK);
		activity.publishIcon.setImageResource(R.drawable.btn_beiwo_support);
		activity.publishLabel.setText("已支持");
		// The success payload is cast to a String message; a payload of another type would throw
		// ClassCastException here.
		String msg = (String) obj;
		List<Supporters> supportersList = new ArrayList<Supporters>();
		// Only the face and nickname are set on the new row.
		Supporters supporters = new Supporters();
		supporters.setFace(SolraLixTigerApp
				.getInstance().adminInfo.getFace());
		supporters.setNick(SolraLixTigerApp
				.getInstance().adminInfo.nickname);
		supportersList.add(supporters);
		// The adapter is created on the first support; otherwise the new row is appended to it.
		if (activity.supporterAdapter == null) {
			activity.supporterAdapter = new SupportersAdapter(
					activity, supportersList);
		} else {
			activity.supporterAdapter
					.addSupporters(supportersList);
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
				.show();
		// a praise value of 0 falls back to 20
		if (activity.supporterAdapter.getCount() == (SolraLixTigerApp
				.getInstance().adminInfo.praise == 0 ? 20
				: SolraLixTigerApp.getInstance().adminInfo.praise)) {
			activity.loadInfo();
		}
		activity.loadInfo();
	}

	@Override
	public void onFailure() {

	}

}

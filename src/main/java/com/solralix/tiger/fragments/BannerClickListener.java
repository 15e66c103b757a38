/*
 * Handles a tap on the settings banner: when a URL is present it copies one stored preference
 * value into another, hides the banner's new-item mark, opens the URL with a VIEW intent, and then
 * sends a local broadcast with a fixed action. BannerResponseHandler creates it with the URL from
 * the server reply, and it reaches the fragment's view holder through that handler.
 */
package com.solralix.tiger.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.SharedPreferencesHelper;

final class BannerClickListener implements View.OnClickListener {
	final BannerResponseHandler parent;
	final String url;

	BannerClickListener(BannerResponseHandler bannerResponseHandler,
			String url) {
		this.parent = bannerResponseHandler;
		this.url = url;
	}

	public final void onClick(View v) {
		// A null or empty URL makes the tap do nothing at all: no preference write, no hiding and
		// no broadcast.
		if ((this.url == null) || (this.url.equals("")))
			return;
		SharedPreferencesHelper pf = new SharedPreferencesHelper(SolraLixTigerApp
				.getInstance());

		// Copies the int stored under "bbgl" (0 when absent) to "bbgw"; commit then persists it.
		pf.putInt("bbgw", pf.getInt("bbgl", 0));

		pf.commit();

		this.parent.fragment.holder.bannerNewMark.setVisibility(View.GONE);

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// startActivity throws if no app can handle the URI; that case is caught so hiding the
		// mark and sending the broadcast after it still run.
		try {
			this.parent.fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}

		this.parent.fragment.holder.bannerNewMark.setVisibility(View.GONE);
		LocalBroadcastManager.getInstance(parent.fragment.getActivity()).
		sendBroadcast(new Intent("com.solralix.tiger.piont.guide.action"));
	}
}

/*
 * Fills the settings banner from a JSON server reply: on success it shows the banner layout, sets
 * its title from the "Name" field and attaches a BannerClickListener carrying the "url" field.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

final class BannerResponseHandler extends JsonHttpResponseHandler {
	final SettingMainFragment fragment;

	BannerResponseHandler(SettingMainFragment fragment) {
		this.fragment = fragment;
	}

	public final void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		fragment.holder.bannerLayout.setVisibility(View.VISIBLE);
		// optString gives an empty string for a missing key, so a reply without "url" yields a
		// listener that ignores taps.
		String name = response.optString("Name");
		final String url = response.optString("url");
		fragment.holder.bannerTitle.setText(name);
		fragment.holder.bannerLayout
				.setOnClickListener(new BannerClickListener(this, url));
	}
}

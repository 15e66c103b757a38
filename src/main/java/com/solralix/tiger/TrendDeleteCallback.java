/*
 * Drives the server-side deletion of one trend that TrendDeleteDialogListener started. It shows a
 * "deleting" popup while the task runs. On success, it decrements the count in the label, removes
 * the row from the adapter and rewrites the cached page file without that trend. Error replies and
 * a null result only show a toast.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.NewTrendsAttach;
import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.CacheFileUtils;
import com.solralix.tiger.utils.DialogUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TrendDeleteCallback implements TaskCallback {

	final TrendDeleteDialogListener listener;

	TrendDeleteCallback(TrendDeleteDialogListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onStart() {
		// Any popup still open is dismissed first, so only one stays on screen.
		if (listener.activity.conchUser != null) {
			listener.activity.conchUser.dismiss();
		}
		listener.activity.conchUser = DialogUtils.createMessagePopup(listener.activity, "删除中...");
		listener.activity.conchUser.show();
	}

	@Override
	public void onProgress(Object[] values) {
		
	}

	@Override
	public void onResult(Object object) {
		XResult result = (XResult) object;
		if (listener.activity.conchUser != null) {
			listener.activity.conchUser.dismiss();
		}
		if (result != null) {
			if (result.status == 200) {
				String oldStr = listener.activity.labelView.getText().toString();
				// Every non-digit is stripped, and all digits are joined. Example: a label of 动态
				// （12） gives "12", then 11. The label must contain a digit for parseInt to
				// succeed.
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(oldStr);
				String n = m.replaceAll("").trim();
				int trendNumber = Integer.parseInt(n);
				// A count of 0 stays 0 rather than going negative.
				if (trendNumber > 0) {
					--trendNumber;
				}
				listener.activity.labelView.setText("动态 （" + trendNumber + "）");
				AppUtils.showToast(listener.activity, result.message, Toast.LENGTH_SHORT);
				// The row is removed before the cache is updated, so the screen changes even if no
				// cache file exists.
				listener.activity.trendsAdapter.removeTrendsAt(listener.position);
				// The cached page for this position is reloaded, and entries whose tid matches the
				// deleted model are removed. The page is then saved back as JSON with Gson.
				String filename = listener.activity.buildPageUrl(listener.position);
				if (filename != null && ApiClient2.loadString(filename) != null) {
					BeibeiBase base = NewTrendsAttach.getNewTrends(ApiClient2.loadString(filename));
					if (base != null && base.attachment != null && ((NewTrendsAttach) base.attachment).model != null) {
						Gson gson = new Gson();
						ArrayList<NewTrendsModel> list = ((NewTrendsAttach) base.attachment).model;
						for (int j = 0; j < list.size(); ++j) {
							if (list.get(j).tid == listener.model.tid) {
								list.remove(j);
							}
						}
						CacheFileUtils.saveBytes(filename,
								gson.toJson(base, NewTrendsAttach.getType()).getBytes());
					}

				}
			} else {
				AppUtils.showToast(listener.activity, result.message, Toast.LENGTH_SHORT);
			}
		} else {
			// A null result is reported as a network failure.
			AppUtils.showToast(listener.activity, "删除失败，检查网络连接后重试!", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onCancel() {
		// On cancel, the popup is only closed; the list and the label are left unchanged.
		if (listener.activity.conchUser != null) {
			listener.activity.conchUser.dismiss();
		}
	}

}

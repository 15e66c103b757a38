/*
 * Loads reward details into ShangCiActivity. onStart shows a progress popup, and onSuccess and
 * onFailure dismiss it. On success, the UTF-8 body is parsed into activity.info. For status 200,
 * the handler sets the activity's mode, reply text, rules and reward lines, and then either one
 * card or a grid of members. A failed request or a non-200 status ends in a toast.
 */
package com.solralix.tiger;

import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.adapter.ShangCiAdapter;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.ShangCiData;
import com.solralix.tiger.entity.ShangCiInfo;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

final class ShangCiInfoHandler extends AsyncHttpResponseHandler {
    /**
     * Created lazily in onStart and reused if the handler runs again. onSuccess and onFailure
     * dismiss it without a null check, so they depend on onStart having run first.
     */
    private BeikeDialog progressDialog;
    final ShangCiActivity activity;

    ShangCiInfoHandler(ShangCiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        progressDialog.dismiss();
        AppUtils.showToast(activity, "failure!", Toast.LENGTH_SHORT);
    }

    @Override
    public final void onRetry(int retryNo) {
        super.onRetry(retryNo);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (progressDialog == null) {
            progressDialog = DialogUtils.createMessagePopup(activity, "\u8bf7\u7a0d\u7b49..");
        }
        progressDialog.show();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        progressDialog.dismiss();
        try {
            if (responseBody != null) {
                // Java guarantees UTF-8 support, so the UnsupportedEncodingException below is not
                // expected in practice.
                String jsonString = new String(responseBody, "UTF-8");
                activity.info = ShangCiInfo.getSCInfo(jsonString);
                // activity.info is assigned before this check, so a null or non-200 parse still
                // replaces earlier info. The toast shows the server message when present and
                // non-empty, and a fixed fallback text otherwise.
                if (activity.info == null || activity.info.status != 200) {
                    AppUtils.showToast(activity, activity.info == null || TextUtils.isEmpty(activity.info.message) ? "\u83b7\u53d6\u8d4f\u8d50\u4fe1\u606f\u5931\u8d25" : activity.info.message, Toast.LENGTH_SHORT);
                    return;
                }
                ShangCiInfo shangCiInfo = activity.info.attachment;
                // applyMode runs only after the new mode is stored on the activity.
                activity.mode = activity.info.attachment.getModel();
                activity.applyMode();
                String reply = activity.info.attachment.getCommand();
                // A null or empty command falls back to a fixed greeting text.
                if (TextUtils.isEmpty(reply)) {
                    reply = "\u5f88\u9ad8\u5174\u8ba4\u8bc6\u4f60";
                }
                activity.replyView.setText(reply);
                // When rule details exist, they fill the reward view, one per line. Without them,
                // the reward view is cleared. The rule text goes to rulesView in both branches.
                if (shangCiInfo.getRuleDetail() != null) {
                    StringBuilder detaileBuilder = new StringBuilder();
                    ArrayList<String> rules = shangCiInfo.getRuleDetail();
                    int detailSize = rules.size();
                    // No newline follows the last line: for ["a","b","c"], j=0 and j=1 append a
                    // line and a newline, while j=2 appends only "c". The result is "a\nb\nc".
                    for (int j = 0; j < detailSize; j++) {
                        detaileBuilder.append(rules.get(j));
                        if (j != detailSize - 1) {
                            detaileBuilder.append("\n");
                        }
                    }
                    activity.rewardView.setText(detaileBuilder.toString());
                    activity.rulesView.setText(shangCiInfo.getRule());
                } else {
                    activity.rulesView.setText(shangCiInfo.getRule());
                    activity.rewardView.setText("");
                }
                // A null or empty data list leaves the icon, name and grid as they were. Exactly
                // one entry fills the single card. Two or more are shown by a new ShangCiAdapter
                // set on the grid.
                ArrayList<ShangCiData> datas = shangCiInfo.getData();
                if (datas != null && datas.size() > 0) {
                    if (datas.size() == 1) {
                        ShangCiData data = datas.get(0);
                        // With a non-empty name, the card shows the head image, the name and a
                        // fixed label followed by mnum/top, such as 3/10. Without a name, it shows
                        // the face image, the nick and a fixed label followed by getRelationText
                        // of the relation.
                        if (!TextUtils.isEmpty(data.getName())) {
                            activity.imageLoader.displayImage(data.getHead(), activity.iconView, activity.displayOptions);
                            activity.gongNameView.setText(data.getName());
                            activity.gongzhuView.setText("\u6210\u5458:" + data.getMnum() + "/" + data.getTop());
                        } else {
                            activity.imageLoader.displayImage(data.getFace(), activity.iconView, activity.displayOptions);
                            activity.gongNameView.setText(data.getNick());
                            TextView textView = activity.gongzhuView;
                            ShangCiActivity shangCiActivity = activity;
                            textView.setText("\u5173\u7cfb:" + ShangCiActivity.getRelationText(data.getRelation()));
                        }
                    } else {
                        activity.membersAdapter = new ShangCiAdapter(activity, datas);
                        activity.gridView.setAdapter(activity.membersAdapter);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

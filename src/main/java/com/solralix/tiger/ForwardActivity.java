/*
 * Takes the event from the serializable extra named activity and prefills the text box with its
 * theme and web address. On send, it posts the edited text with the user's uid and token through
 * ThirdPartyShareTask. A status of 200 shows a success toast and closes the screen; otherwise the
 * server message, or a no-internet text when there is no result, is shown and the screen stays
 * open.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solralix.auth.ThirdPartyShareTask;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.AttendActivity;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;

import java.util.HashMap;

/**
 * Forwards an SNS event to Sina Weibo (third-party type 1) with a text the user may edit.
 */
public class ForwardActivity extends RootActivity implements View.OnClickListener {

	private AttendActivity activity;
	private EditText contentEdit;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forward);
		activity = (AttendActivity) getIntent().getSerializableExtra("activity");
		contentEdit = (EditText) findViewById(R.id.forward_content);
		sendButton = (Button) findViewById(R.id.forward_send);
		// Without an event the box starts empty, and the request later goes out without aid.
		if (activity != null) {
			contentEdit.setText(activity.getTheme() + " " + activity.getWeb());
		}
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		params.put("content", contentEdit.getText().toString());
		if (activity != null) {
			params.put("aid", String.valueOf(activity.getAid()));
		}
		// Only onResult acts; the start, progress and cancel callbacks do nothing.
		new ThirdPartyShareTask(1, params, new TaskCallback<XResult>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(XResult... values) {
			}

			@Override
			public void onResult(XResult result) {
				if (result != null && result.status == 200) {
					AppUtils.showToast(ForwardActivity.this, "转发成功");
					finish();
				} else {
					AppUtils.showToast(ForwardActivity.this, result != null ? result.message : getString(R.string.no_internet));
				}
			}

			@Override
			public void onCancel() {
			}
		}).execute();
	}
}

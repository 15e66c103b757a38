/*
 * Publishes a new trend from NewTrendsActivity. It checks the length, picks a trend type, fills
 * and saves the draft model, then sends it. If saving yields a positive id, the model is added to
 * the top of the feed. The input, the voice row and the draft are reset afterwards.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.entity.NewTrendsModel;
import com.solralix.tiger.utils.AppUtils;

final class PublishClickListener2 implements View.OnClickListener {

	final NewTrendsActivity activity;

	PublishClickListener2(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int foreignKey = 20;
		// Called before validation, so the activity is marked changed even when publishing is
		// rejected.
		activity.markDataChanged();
		activity.content = activity.inputEditText.getText().toString();
		// The limit counts Java chars, so 141 characters or more are refused.
		if (activity.content.length() > 140) {
			AppUtils.showToast(activity, "发布动态不能超过140字，请修改!", Toast.LENGTH_SHORT);
		} else if (activity.canPublish()) {
			activity.emoteInput.setVisibility(View.GONE);

			// the trend type depends on the draft's type and whether photos are selected
			if (activity.draft != null
					&& (activity.draft.type == 20 || activity.draft.type == 3)) {
				if (activity.imageSelector.getSelectedCount() <= 0) {
					foreignKey = 3;
				}
			} else {
				foreignKey = activity.imageSelector.getSelectedCount() > 0 ? 2 : 1;
			}

			if (activity.draft == null) {
				activity.draft = new NewTrendsModel();
			}

			NewTrendsModel result = activity.fillModel(foreignKey,
					activity.voiceFile, activity.draft);

			// The return value of saveDraftAndSend replaces foreignKey and becomes the model's
			// _id.
			foreignKey = activity.saveDraftAndSend(result, activity.voiceFile);

			result._id = foreignKey;
			activity.inputEditText.setText("");
			activity.voiceLayout.setVisibility(View.GONE);
			activity.draft = null;

			// Only a positive id puts the model at the top of the list.
			if (foreignKey > 0) {
				activity.trendsAdapter.addTrendsFirst(result);
			}

			activity.hideKeyboard();
		}
	}

}

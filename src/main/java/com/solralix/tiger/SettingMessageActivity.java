/*
 * Shows five notification toggles backed by SharedPreferencesHelper, plus a row that asks before
 * clearing messages. onCreate restores each box from its preference key, defaulting to checked,
 * and only then attaches this activity as the change listener. onCheckedChanged writes a marker
 * flag and the changed key, then commits. The clear row opens a confirm dialog whose actions
 * belong to SettingMessageDialogListener.
 */
package com.solralix.tiger;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.ui.view.TopBar;

public class SettingMessageActivity extends RootActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private TopBar titleBar;
	private RelativeLayout clearMessageLayout;
	private CheckBox nightCheckBox;
	private CheckBox systemCheckBox;
	private CheckBox privateCheckBox;
	private CheckBox commentCheckBox;
	private CheckBox groupCheckBox;
	private SharedPreferencesHelper preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_message_layout);
		
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText(R.string.setting_message);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		
		nightCheckBox = (CheckBox) findViewById(R.id.nightCheckbox);
		systemCheckBox = (CheckBox)findViewById(R.id.systemCheckbox);//系统通知
		privateCheckBox = (CheckBox)findViewById(R.id.priCheckbox);//私信消息提醒
		commentCheckBox = (CheckBox)findViewById(R.id.commCheckbox);//评论动态提醒
		groupCheckBox = (CheckBox)findViewById(R.id.qunmsgCheckbox);//群消息提醒
		clearMessageLayout = (RelativeLayout)findViewById(R.id.clearMessage);//清除消息
		clearMessageLayout.setOnClickListener(this);
		
		preferences = new SharedPreferencesHelper(this);
		
		// Every key defaults to true, so with no stored values all five boxes show checked. The
		// comment box reads soundCheckbox and the group box reads vibrateCheckbox;
		// onCheckedChanged writes the same keys, and the two places must stay in step.
		boolean nightCheckSelected = preferences.getBoolean("nightCheckbox", true);
		boolean soundCheckSelected = preferences.getBoolean("soundCheckbox",  true);
		boolean systemCheckSelected = preferences.getBoolean("systemCheckbox",  true);
		boolean priCheckSeleted = preferences.getBoolean("priCheckbox", true);
		boolean vibrateCheckSeleted = preferences.getBoolean("vibrateCheckbox", true);
		nightCheckBox.setChecked(nightCheckSelected);
		systemCheckBox.setChecked(systemCheckSelected);
		privateCheckBox.setChecked(priCheckSeleted);
		commentCheckBox.setChecked(soundCheckSelected);
		groupCheckBox.setChecked(vibrateCheckSeleted);
		
		
		
		// Listeners are attached after the restored values are set, so restoring does not trigger
		// preference writes.
		nightCheckBox.setOnCheckedChangeListener(this);
		systemCheckBox.setOnCheckedChangeListener(this);
		privateCheckBox.setOnCheckedChangeListener(this);
		commentCheckBox.setOnCheckedChangeListener(this);
		groupCheckBox.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// issetMessageCheckBox becomes true on any change, whichever box fired.
		preferences.putBoolean("issetMessageCheckBox", true);
		switch (buttonView.getId()) {
		case R.id.nightCheckbox:
			preferences.putBoolean("nightCheckbox", isChecked);
			break;
		case R.id.systemCheckbox:
			preferences.putBoolean("systemCheckbox",
					isChecked);
			break;
		case R.id.priCheckbox:
			preferences.putBoolean("priCheckbox", isChecked);
			break;
		case R.id.commCheckbox:
			preferences.putBoolean("soundCheckbox", isChecked);
			break;
		case R.id.qunmsgCheckbox:
			preferences.putBoolean("vibrateCheckbox", isChecked);
			break;
		}
		// One commit covers both the marker and the box's value; an id matching no case still
		// commits the marker.
		preferences.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the clear-message row is handled, and the dialog is built fresh on every click.
		case R.id.clearMessage:
			Dialog dialog = DialogUtils.createConfirmDialog(this, "删除消息提示",
					"是否删除私信和系统通知的所有消息？", "删除",
					new SettingMessageDialogListener(this));
			dialog.show();
			break;
		}
	}

}

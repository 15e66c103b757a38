/*
 * Shows a report form for the user passed in the intent, labelling the user's nick and sending the
 * typed text through the title bar's submit listener.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solralix.ui.view.TopBar;

public class ReportActivity extends RootActivity {
	private TopBar titleBar;
	EditText reportEdit;
	private TextView nickView;
	long uid;
	private String nick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// A missing uid extra gives 0, and a missing nick is concatenated into the label as the
		// text null.
		uid = getIntent().getLongExtra("uid", 0);
		nick = getIntent().getStringExtra("nick");
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("举报");
		titleBar.getRightText().setText("提交");
		titleBar.getRightText().setOnClickListener(new ReportSubmitClickListener(this));
		nickView = (TextView) findViewById(R.id.nick);
		nickView.setText("您举报的用户是:"+nick);
		
		reportEdit = (EditText) findViewById(R.id.editText);
	}
}

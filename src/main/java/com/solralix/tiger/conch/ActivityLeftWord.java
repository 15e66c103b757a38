/*
 * Lets the user write a message with text and emoticons for the item whose id arrives as the "tid"
 * extra. The top bar's right text is the submit button. LeftWordSubmitListener reads inputEditText
 * and tid, and stores the task it starts in postTask, which onDestroy cancels. The emoticon button
 * toggles the emote panel below the edit text and hides the soft keyboard in both cases.
 */
package com.solralix.tiger.conch;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.task.SendContentTask;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.TopBar;

public class ActivityLeftWord extends RootActivity implements View.OnClickListener {

	private TopBar titleBar;
	/**
	 * Package-private so LeftWordSubmitListener can read the typed text on submit.
	 */
	EmoticonsEditText inputEditText;
	
	/**
	 * Set by LeftWordSubmitListener on each non-empty submit; onDestroy passes it to
	 * AsyncUtils.cancelTasks.
	 */
	SendContentTask postTask;
	long tid;
	
	private EmoteInputView2 emoteView;
	private ImageButton emoteButton;
	
	/**
	 * Takes the window token from the focused view, which is why onClick focuses the edit text
	 * before calling it.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_insert_emoticon: {
			inputEditText.requestFocus();
			// The keyboard is hidden in both branches, so opening or closing the panel never
			// leaves the keyboard up.
			if (emoteView.isShown()) {
				hideKeyboard();
				emoteView.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				emoteView.setVisibility(View.VISIBLE);
			}
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conch_leftword_);
        
        // A missing extra gives 0, which is still sent as the id.
        tid = getIntent().getLongExtra("tid", 0);
        
        titleBar = new TopBar(this);
        titleBar.getBackLayout().setVisibility(View.VISIBLE);
        titleBar.getRightText().setVisibility(View.VISIBLE);
        titleBar.getTitleText().setText("写留言");
        titleBar.getRightText().setText("提交");
        titleBar.getRightText().setOnClickListener(new LeftWordSubmitListener(this));
        
        inputEditText = (EmoticonsEditText) findViewById(R.id.editText);
        emoteButton = (ImageButton) findViewById(R.id.ib_insert_emoticon);
        emoteButton.setOnClickListener(this);
        emoteView = (EmoteInputView2) findViewById(R.id.chat_eiv_inputview);
        emoteView.setEditText(inputEditText);
        // The panel starts hidden; only the emoticon button shows it.
        emoteView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(postTask);
	}

}

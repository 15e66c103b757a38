/*
 * Lets the user type a comment or reply with an emoticon panel and sends it from the title bar's
 * right text. The ids come from the saved bundle or the intent, and a pid of 0 gives the comment
 * title instead of the reply title. Two intent flags switch to an edit-requirement mode or a tag
 * mode, each prefilling the text and replacing the send listener; when both are set, tag mode runs
 * last and its title, hint and listener win. Touching the edit text or the emoticon button keeps
 * the panel and the soft keyboard from being shown together.
 */
package com.solralix.tiger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.task.SendContentTask;
import com.solralix.ui.view.EmoteInputView2;
import com.solralix.ui.view.EmoticonsEditText;
import com.solralix.ui.view.TopBar;

public class ReplyCommentActivity extends RootActivity implements View.OnClickListener, View.OnTouchListener {


    /**
     * Read from the saved bundle first; if tid is still 0 afterwards, all three are read from the
     * intent, each defaulting to 0.
     */
    long  tid=0;
    long pid=0;
    long uid=0;


    private TopBar titleBar;
    private ImageButton emoticonButton;
    private String nick;
    private TextView signView;

    EmoticonsEditText inputEdit;

    EmoteInputView2 emoteInput;

    SendContentTask commentSender;
    private boolean shangCiMode = false;
    private boolean haremTagMode = false;
    
    private String replyMessage;

    TaskCallback<Object> replyCallback = new ReplyCommentCallback(this);

    BeikeDialog progressDialog;

    /**
     * Needs a focused view for its window token; onClick requests focus on the edit text before
     * calling it.
     */
    private void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(this.getCurrentFocus()
    														.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    @Override
    public void onClick(View v) {

    	switch (v.getId()) {

    		case R.id.ib_insert_emoticon:
    			
    			// Both branches hide the keyboard, so the panel only toggles while the soft
    			// keyboard is out of the way.
    			inputEdit.requestFocus();
    			if (emoteInput.isShown()) {
					hideKeyboard();
    				emoteInput.setVisibility(View.GONE);
    			} else {
					hideKeyboard();
    				emoteInput.setVisibility(View.VISIBLE);
    			}
    			break;

    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	if(savedInstanceState!=null){
    		tid=savedInstanceState.getLong("tid");
    		pid=savedInstanceState.getLong("pid");
    		uid=savedInstanceState.getLong("uid");
    	}
        // With an intent carrying tid 7 and no pid, pid stays 0 and the title below reads as a new
        // comment.
        if(tid == 0){
            Intent intent = getIntent();
            if (intent != null) {
                pid = intent.getLongExtra("pid", 0);
                tid = intent.getLongExtra("tid", 0);
                uid = intent.getLongExtra("uid", 0);
            }
        }
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_layout);
        
        // Opens the soft keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
        titleBar = new TopBar(this);
        titleBar.getBackLayout().setVisibility(View.VISIBLE);
        titleBar.getRightText().setVisibility(View.VISIBLE);
        titleBar.getRightText().setText("发送");
        if (pid == 0) {
        	titleBar.getTitleText().setText("写评论");
        } else {
        	titleBar.getTitleText().setText("回复");
        }

        // The default send action; the two modes below replace it.
        titleBar.getRightText().setOnClickListener(new ReplyCommentInputClickListener(this));

        emoticonButton = (ImageButton) findViewById(R.id.ib_insert_emoticon);

        inputEdit = (EmoticonsEditText) findViewById(R.id.editText);

        emoteInput = (EmoteInputView2) findViewById(R.id.chat_eiv_inputview);
        // The panel is bound to the edit text and starts hidden.
        emoteInput.setEditText(inputEdit);
        emoteInput.setVisibility(View.GONE);
        
        inputEdit.setOnTouchListener(this);
        inputEdit.addTextChangedListener(new ReplyCommentTextWatcher(this));
        emoticonButton.setOnClickListener(this);
        nick = getIntent().getStringExtra("nick");
        shangCiMode = getIntent().getBooleanExtra("isShangCiMode", false);
        replyMessage = getIntent().getStringExtra("current_replay_message");
        haremTagMode = getIntent().getBooleanExtra("isHaremTagEditMode", false);

        // A nick gives a reply hint; the modes below replace it only when they have no prefilled
        // message.
        if(!TextUtils.isEmpty(nick)){
            inputEdit.setHint("回复 "+nick);
        }
        
        // The existing message is prefilled with the cursor placed after its last character.
        if (shangCiMode) {
        	signView = (TextView) findViewById(R.id.shangci_mode_sign);
			signView.setVisibility(View.VISIBLE);
			
			titleBar.getTitleText().setText("修改要求");
			
			if (TextUtils.isEmpty(replyMessage)) {
				inputEdit.setHint("请输入回复内容");	
			} else {
				inputEdit.setText(replyMessage);
				inputEdit.setSelection(replyMessage.length());
			}
			titleBar.getRightText().setText("完成");
			titleBar.getRightText().setOnClickListener(new ReplyCommentRewardClickListener(this));
        }
        if (haremTagMode) {
        	//编辑标签
        	emoticonButton.setVisibility(View.GONE);
        	signView = (TextView) findViewById(R.id.shangci_mode_sign);
			// Only the label text states the five-character limit here.
			signView.setText("最多可输入5个字符");
			signView.setVisibility(View.VISIBLE);
			
			titleBar.getTitleText().setText("添加标签");
			
			if (TextUtils.isEmpty(replyMessage)) {
				inputEdit.setHint("请输入标签");	
			} else {
				inputEdit.setText(replyMessage);
				inputEdit.setSelection(replyMessage.length());
			}
			titleBar.getRightText().setText("完成");
			titleBar.getRightText().setOnClickListener(new ReplyCommentTagClickListener(this));
        }
        
    }

	/**
	 * Hides the panel and shows the keyboard; returning false lets the edit text still handle the
	 * touch itself, such as placing the cursor.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.editText:
			emoteInput.setVisibility(View.GONE);
			if(emoteInput.isShown()){
				emoteInput.setVisibility(View.GONE);
			}
			inputEdit.requestFocus();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, 0);
		}
		return false;
	}
}

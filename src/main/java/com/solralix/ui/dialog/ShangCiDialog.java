/*
 * Shows a dialog with two buttons, play again and close, and reports the choice to the caller
 * through a boolean callback. The layout is set and the views are wired in the constructor, so
 * they are ready before the dialog is shown. Only the close button dismisses the dialog itself.
 * Play again leaves closing to the listener.
 */
package com.solralix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solralix.tiger.R;

public class ShangCiDialog extends Dialog implements android.view.View.OnClickListener {

	public interface OnButtonClickListener{
		/**
		 * Receives true from the play-again button and false from the close button.
		 */
		void btnClicked(boolean playAgain);
	}
	
	private TextView row2;
	private Button playAgainBtn,closeGameBtn;
	private OnButtonClickListener onButtonClickListener;
	
	public ShangCiDialog(Context context,OnButtonClickListener onButtonClickListener,int fromType) {
		super(context, R.style. dialog_shangci_theme);
		setContentView(R.layout.dialog_shangci);
		this.onButtonClickListener = onButtonClickListener;
		setUpViews();
		showUIByType();
	}

	/**
	 * Always sets the second text row to the same fixed text.
	 */
	private void showUIByType() {
		String lable="炫耀一下，让更多伙伴前来抢赏吧！";
		row2.setText(lable);
	}

	private void setUpViews() {
		playAgainBtn = (Button)findViewById(R.id.btn_play_again);
		closeGameBtn = (Button)findViewById(R.id.btn_close_game);
		playAgainBtn.setOnClickListener(this);
		closeGameBtn.setOnClickListener(this);
		row2 = (TextView)findViewById(R.id.words_row2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog is not dismissed here, so the listener must close it if needed.
		case R.id.btn_play_again:
			if (onButtonClickListener!=null) {
				onButtonClickListener.btnClicked(true);
			}
			break;
		case R.id.btn_close_game:
			// The dialog is dismissed before the listener is told, so the listener already sees it
			// closed.
			dismiss();
			if (onButtonClickListener!=null) {
				onButtonClickListener.btnClicked(false);
			}
			break;
		default:
			break;
		}
		
	}
	
	
}

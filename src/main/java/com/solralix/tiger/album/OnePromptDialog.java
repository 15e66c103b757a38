/*
 * A two-button dialog with a message and an optional don't-show-again checkbox. The constructor
 * stores the texts, the click listener and a preference key. onCreate builds the views and, only
 * when the key is non-empty, shows the checkbox pre-checked and opens the onePromptKey
 * preferences. Either button forwards the click to the caller's listener and then dismisses, and
 * both dismiss and onStop write the checkbox state under the key.
 */
package com.solralix.tiger.album;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.SharedPreferencesHelper;

public final class OnePromptDialog extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private CheckBox promptCheckBox;
    private Button okButton;
    private Button cancelButton;
    private String message;
    private View.OnClickListener clickListener;
    private Context context;
    private String key;
    /**
     * Stays null when key is empty, which is how dismiss and onStop know there is nothing to save.
     */
    private SharedPreferencesHelper promptRecord;
    private String okText;
    private String cancelText;
    /**
     * Checkbox label, read from resources at construction.
     */
    String noPromptText;

    public OnePromptDialog(Context context, String message, View.OnClickListener listener, String key, String ok, String cancel) {
        super(context);
        this.message = message;
        this.clickListener = listener;
        this.context = context;
        this.key = key;
        this.okText = ok;
        this.cancelText = cancel;
        this.noPromptText = context.getString(R.string.no_prompt);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (this.promptRecord != null) {
            // promptRecord is set in onCreate only after promptCheckBox, so the checkbox exists
            // whenever this write runs.
            this.promptRecord.putBoolean(this.key, this.promptCheckBox.isChecked());
            this.promptRecord.commit();
        }
    }

    @Override
    public final void onClick(View view) {
        // The caller's listener runs first and can tell the buttons apart by view id; the dialog
        // closes afterwards, which also stores the checkbox state.
        this.clickListener.onClick(view);
        this.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_onepromptdialog_layout);
        // Touching outside cancels the dialog without calling the caller's listener; Dialog.cancel
        // goes through dismiss, so the checkbox state is still saved.
        setCanceledOnTouchOutside(true);
        this.messageView = ((TextView) findViewById(R.id.textViewMsg));
        this.messageView.setText(this.message);
        this.promptCheckBox = ((CheckBox) findViewById(R.id.checkboxMsg));
        if (!TextUtils.isEmpty(this.key)) {
            this.promptCheckBox.setText(this.noPromptText);
            // Pre-checked, so unless the user unticks it, closing the dialog stores true for the
            // key.
            this.promptCheckBox.setChecked(true);
            this.promptRecord = new SharedPreferencesHelper(this.context, SharedPreferencesHelper.onePromptKey);
            this.promptCheckBox.setVisibility(View.VISIBLE);
        } else {
            this.promptCheckBox.setVisibility(View.GONE);
        }
        this.okButton = ((Button) findViewById(R.id.ok));
        this.okButton.setText(this.okText);
        this.cancelButton = ((Button) findViewById(R.id.cancel));
        this.cancelButton.setText(this.cancelText);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (this.promptRecord != null) {
            // Stores the same value as dismiss, so a close that triggers both just writes it
            // twice.
            this.promptRecord.putBoolean(this.key, promptCheckBox.isChecked());
            this.promptRecord.commit();
        }
    }
}

/*
 * Shows a dialog with a text field for an album name and hands clicks on its two buttons to
 * listener classes in this package. The OK listener reads nameEdit and passes the text to the
 * NameListener given at construction. The cancel listener only dismisses the dialog. The views are
 * looked up in onCreate, so nameEdit stays null until the dialog has been created.
 */
package com.solralix.tiger.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.solralix.tiger.R;

public final class AlbumNameDialog extends Dialog {

    /**
     * Package-private so OkClickListener can read the entered text when OK is clicked.
     */
    EditText nameEdit;

    private Button okButton;

    private Button cancelButton;

    /**
     * May be null, in which case clicking OK does nothing.
     */
    NameListener listener;

    public AlbumNameDialog(Context context, NameListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog_text_entry);
        this.setTitle(R.string.naming_album);

        nameEdit = (EditText) findViewById(R.id.albumname_edit);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    public interface NameListener {
        void onNameEntered(String albumName);
    }

}

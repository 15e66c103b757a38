/*
 * Builds the app's dialogs: waiting and loading popups from the app's own dialog classes, a
 * platform spinner, and AlertDialog variants with one or two buttons. The create and get methods
 * configure and return the dialog, and the caller decides when to show and dismiss it. The show
 * methods build, show and forget theirs, so the caller gets no handle to close them. Several
 * methods only forward to another with the same result, so a change to the target changes every
 * caller.
 */
package com.solralix.tiger.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.conch.FeedbackToast;
import com.solralix.tiger.conch.LikeToastDialog;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.conch.PickingBeikeDialog;

/**
 * The app's dialogs: waiting popups, spinners, alerts and confirmations. Dialogs that are returned
 * are not yet shown; the show* methods show theirs.
 */
public final class DialogUtils {

	/** Waiting popup with a spinner and the given title. */
	public static BeikeDialog createMessagePopup(Context context, String title) {
		// The declared type is BeikeDialog, so callers only see showTitle and the base class,
		// whichever subclass is built here.
		BeikeDialog dialog = new PickingBeikeDialog(context);
		dialog.showTitle(title);
		return dialog;
	}

	/** Toast-like popup with one line of text. */
	public static BeikeDialog createSecondaryMessagePopup(Context context, String title) {
		BeikeDialog dialog = new FeedbackToast(context);
		dialog.showTitle(title);
		return dialog;
	}

	/** Spinner dialog with a message; the back key cancels it. */
	public static ProgressDialog createSpinnerDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		// Indeterminate spinner style, so no progress value has to be fed in while it is open.
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/** Dialog with a title and a message and no buttons; the back key closes it. */
	public static AlertDialog createProgressDialog(Context context, String title, String message) {
		// With no buttons, only the back key or a call to dismiss closes this dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(true).create();
	}

	/** Loading dialog with one line of text. */
	public static LoadingDialog getLoadingDialog(Context context, String title) {
		LoadingDialog dialog = new LikeToastDialog(context);
		dialog.setLoadingTitle(title);
		return dialog;
	}

	/**
	 * Same dialog as getLoadingDialog, a LikeToastDialog with the title set.
	 */
	public static LoadingDialog getToastDialog(Context context, String title) {
		return getLoadingDialog(context, title);
	}

	/** OK/cancel dialog; only OK runs the listener. */
	public static AlertDialog createOkCancelDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		// The cancel button has a null listener, so pressing it only closes the dialog and no
		// callback runs.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	/**
	 * The same as createOkCancelDialog, with the platform's OK text on the confirm button.
	 */
	public static AlertDialog createConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return createOkCancelDialog(context, title, message, okListener);
	}

	/** Confirmation whose confirm button reads okText. */
	public static AlertDialog createConfirmDialog(Context context, String title, String message, String okText,
			DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	/**
	 * Both button texts and both listeners come from the caller; a null listener makes that button
	 * only close the dialog.
	 */
	public static AlertDialog createTwoButtonDialog(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).create();
	}

	/** Shows an alert with one OK button. */
	public static void showOkAlert(Context context, String title, String message) {
		// A null listener makes OK only close the alert.
		showAlert(context, title, message, null);
	}

	/** Shows an alert whose OK button runs the listener. */
	public static void showAlert(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		// Builder.show() creates the dialog and shows it at once, so the caller keeps no reference
		// to it.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener).show();
	}

	/** Shows an alert that the back key may close; OK runs the listener. */
	public static void showDismissableAlert(Context context, String message, String title,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(true)
				.setPositiveButton(android.R.string.ok, okListener).show();
	}

	/** Shows an alert that only its OK button closes. */
	public static void buildOKButtonDialog_NotCancelable(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		// The back key and touches outside are ignored, so OK is the only way out, and its
		// listener runs if it is given.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, okListener).show();
	}
}

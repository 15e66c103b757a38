/*
 * Update prompt built from a Version passed through the argument bundle, so the values survive the
 * fragment being recreated. Status 1 or 2 gives an OK/Cancel dialog, and status 3 gives a forced
 * one with only OK. OK hands off to a listener that reads fileName, actType and version from these
 * package-private fields and stores the started task in downloadTask.
 */
package com.solralix.tiger.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Version;

public class DownloadFragment extends DialogFragment {

	String fileName;

	int actType;
	Version version;

	ApkDownloadTask downloadTask;

	public static DownloadFragment newInstance(int type, String fileName, Version version) {
		DownloadFragment fragment = new DownloadFragment();
		Bundle args = new Bundle();
		args.putInt("acttype", type);
		args.putString("filename", fileName);
		args.putSerializable("version", version);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		actType = args.getInt("acttype", 0);
		fileName = args.getString("filename");
		version = (Version) args.getSerializable("version");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Any status other than 1, 2 or 3 builds no dialog and returns null.
		if (version.getStatus() == 2 || version.getStatus() == 1) {
			return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.upVerson))
					.setMessage(version.getDesc())
					.setPositiveButton(getString(R.string.ok), new StartDownloadListener(this))
					.setNegativeButton(getString(R.string.cancel), new DismissClickListener(this))
					.setCancelable(false).create();
		} else if (version.getStatus() == 3) {
			// DialogFragment applies its own cancelable flag over the builder's, so this call is
			// what stops a forced update from being dismissed.
			setCancelable(false);
			return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.upVerson))
					.setMessage(version.getDesc())
					.setPositiveButton(getString(R.string.ok), new ForcedDownloadListener(this))
					.setCancelable(false).create();
		}
		return null;
	}
}

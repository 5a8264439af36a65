/*
 * Handles the import dialog's OK button by dismissing the dialog and then running the confirm
 * action, if one was given.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class ConfirmClickListener implements View.OnClickListener {
	final RootListActivity activity;
	private final MaterialDialog dialog;
	private final Runnable onConfirm;

	ConfirmClickListener(RootListActivity activity, MaterialDialog dialog, Runnable onConfirm) {
		this.activity = activity;
		this.dialog = dialog;
		this.onConfirm = onConfirm;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before onConfirm runs, so an action that opens another dialog, as
		// ImportFilesRunnable does, shows it after this one is gone.
		dialog.dismiss();
		if (onConfirm != null)
			onConfirm.run();
	}
}

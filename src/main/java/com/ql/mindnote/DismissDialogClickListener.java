/*
 * Closes the dialog passed at construction on click; RootListActivity sets it as the only button
 * of its About dialog.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class DismissDialogClickListener implements View.OnClickListener {
	final RootListActivity activity;
	private final MaterialDialog dialog;

	DismissDialogClickListener(RootListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

/*
 * Dismisses the dialog it was built with when its view is clicked; RootListActivity sets it as the
 * Cancel button of the import dialog.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class CancelClickListener implements View.OnClickListener {
	final RootListActivity activity;
	private final MaterialDialog dialog;

	CancelClickListener(RootListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

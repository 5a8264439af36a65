/*
 * Cancel button of an exit dialog on RootListActivity: the click only dismisses the dialog, so the
 * activity and process keep running.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class CancelExitClickListener implements View.OnClickListener {

	final RootListActivity activity;
	private final MaterialDialog dialog;

	CancelExitClickListener(RootListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

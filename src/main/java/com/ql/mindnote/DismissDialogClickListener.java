package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * OK action of the about dialog; it runs no further action.
 */
class DismissDialogClickListener implements View.OnClickListener {
	final RootListActivity activity;
	private final MaterialDialog dialog2;

	DismissDialogClickListener(RootListActivity activity, MaterialDialog dialog2) {
		this.activity = activity;
		this.dialog2 = dialog2;
	}

	@Override
	public void onClick(View v) {
		dialog2.dismiss();
	}
}

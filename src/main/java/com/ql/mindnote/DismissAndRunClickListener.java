package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class DismissAndRunClickListener implements View.OnClickListener {

	final EntityListActivity activity;
	private final MaterialDialog dialog;
	private final Runnable onRun;

	DismissAndRunClickListener(EntityListActivity activity, MaterialDialog dialog, Runnable onRun) {
		this.activity = activity;
		this.dialog = dialog;
		this.onRun = onRun;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before onRun runs; onRun must not be null, or the click throws.
		dialog.dismiss();
		onRun.run();
	}
}

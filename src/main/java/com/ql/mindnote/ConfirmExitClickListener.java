/*
 * OK button of the exit dialog: finishes RootListActivity, saves the app settings and then kills
 * the app's own process.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

import com.ql.mindnote.app.AppContext;

class ConfirmExitClickListener implements View.OnClickListener {

	final RootListActivity activity;
	private final MaterialDialog dialog;

	ConfirmExitClickListener(RootListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// Settings must be saved before the next line, because killProcess ends the process and
		// nothing after it can persist them.
		AppContext.getInstance().saveSetting();
		android.os.Process.killProcess(android.os.Process.myPid());
		dialog.dismiss();
	}
}

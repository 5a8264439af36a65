package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Click listener that dismisses its dialog and does nothing else.
 */
class HideDialogClickListener implements View.OnClickListener {

	final EntityListActivity activity;
	private final MaterialDialog dialog;

	HideDialogClickListener(EntityListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

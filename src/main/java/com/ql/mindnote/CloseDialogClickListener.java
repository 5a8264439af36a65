package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Same behaviour as HideDialogClickListener: the click only dismisses the dialog.
 */
class CloseDialogClickListener implements View.OnClickListener {

	final EntityListActivity activity;
	private final MaterialDialog dialog;

	CloseDialogClickListener(EntityListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

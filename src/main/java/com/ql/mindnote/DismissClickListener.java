package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Listener whose click only dismisses the dialog it was built with.
 */
class DismissClickListener implements View.OnClickListener {

	final EntityListActivity activity;
	private final MaterialDialog dialog;

	DismissClickListener(EntityListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}

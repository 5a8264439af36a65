/*
 * Cancel button of the delete-root dialog built by DeleteConfirmRunnable: the click only dismisses
 * the dialog and leaves the selected root in place.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class CancelDeleteClickListener implements View.OnClickListener {

	final DeleteConfirmRunnable parent;
	private final MaterialDialog dialog;

	CancelDeleteClickListener(DeleteConfirmRunnable parent, MaterialDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

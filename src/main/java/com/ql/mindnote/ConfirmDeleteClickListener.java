/*
 * OK button of the delete-root dialog: removes the activity's selected root through EntityManager,
 * reached through the DeleteConfirmRunnable and RootActionModeCallback chain, then dismisses the
 * dialog.
 */
package com.ql.mindnote;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

import com.ql.mindnote.entity.EntityManager;

class ConfirmDeleteClickListener implements View.OnClickListener {

	final DeleteConfirmRunnable parent;
	private final MaterialDialog dialog;

	ConfirmDeleteClickListener(DeleteConfirmRunnable parent, MaterialDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		EntityManager.getInstance().removeRoot(parent.outer.outer.activity.selectedEntity);
		dialog.dismiss();
	}
}

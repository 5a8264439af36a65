/*
 * Opens the shared entity dialog on the activity's selected root with the root edit layout and
 * rename title; confirmed text goes to RenameRootCallback.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.dialog.EntityDialog;

class RenameRootRunnable implements Runnable {

	final RootActionModeCallback outer;

	RenameRootRunnable(RootActionModeCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		EntityDialog.getInstance().show(outer.outer.activity.selectedEntity,
				new RenameRootCallback(this),
				null,
				R.layout.root_edit_dialog,
				R.string.renameRootTitle, false);
	}
}

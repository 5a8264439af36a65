/*
 * Builds and shows a confirm dialog for deleting the activity's selected root; OK goes to
 * ConfirmDeleteClickListener and cancel to CancelDeleteClickListener.
 */
package com.ql.mindnote;

import me.drakeet.materialdialog.MaterialDialog;

class DeleteConfirmRunnable implements Runnable {

	final RootActionModeCallback outer;

	DeleteConfirmRunnable(RootActionModeCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// The message is the deleteRoot string with the selected root's content appended directly,
		// with no separator added.
		final MaterialDialog dialog = new MaterialDialog(outer.outer.activity)
				.setTitle(R.string.deleteTitle)
				.setMessage(outer.outer.activity.getResources().getString(R.string.deleteRoot)
						+ outer.outer.activity.selectedEntity.getContent());
		dialog.setPositiveButton(R.string.ok, new ConfirmDeleteClickListener(this, dialog))
				.setNegativeButton(R.string.cancel, new CancelDeleteClickListener(this, dialog));
		dialog.setWindowAnimations(R.style.dialogInOutStyle);
		dialog.show();
	}

}

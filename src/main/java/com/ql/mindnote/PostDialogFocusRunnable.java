package com.ql.mindnote;

import com.ql.mindnote.entity.dialog.EntityDialog;

class PostDialogFocusRunnable implements Runnable {

	final EntityListActivity activity;

	PostDialogFocusRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only asks the entity dialog to focus its text again.
		EntityDialog.getInstance().postFocus();
	}
}

package com.ql.mindnote;

import com.ql.mindnote.entity.dialog.EntityDialog;

class ReloadEntityRunnable implements Runnable {

	final EntityListActivity activity;

	ReloadEntityRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Despite the class name, this only calls postFocus on the entity dialog.
		EntityDialog.getInstance().postFocus();
	}
}

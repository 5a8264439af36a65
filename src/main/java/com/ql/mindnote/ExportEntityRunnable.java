/*
 * Exports the current root through EntityManager and then shows a short success toast once
 * exportCurrentRoot returns.
 */
package com.ql.mindnote;

import android.widget.Toast;

import com.ql.mindnote.entity.EntityManager;

class ExportEntityRunnable implements Runnable {

	final EntityListActivity activity;

	ExportEntityRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EntityManager.getInstance().exportCurrentRoot();
		Toast.makeText(activity, activity.getResources().getString(R.string.exportSuc), Toast.LENGTH_SHORT).show();
	}
}

/*
 * Starts RootListActivity from WelcomeActivity; the welcome activity is not finished here.
 */
package com.ql.mindnote;

import android.content.Intent;

class StartRootListRunnable implements Runnable {

	final WelcomeActivity activity;

	StartRootListRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, RootListActivity.class);
		activity.startActivity(intent);
	}
}

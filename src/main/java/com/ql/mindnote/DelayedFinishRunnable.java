/*
 * Posts FinishActivityRunnable to the app handler to finish the activity one second later, and
 * clears the activity's pendingFinish flag at once.
 */
package com.ql.mindnote;

import com.ql.mindnote.app.AppContext;

class DelayedFinishRunnable implements Runnable {

	final EntityListActivity activity;

	DelayedFinishRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppContext.getInstance().getHandler().postDelayed(new FinishActivityRunnable(this), 1000);
		activity.pendingFinish = false;
	}
}

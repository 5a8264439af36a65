/*
 * Asks EntityManager to insert a split tag, passing false as the first flag and the enableForward
 * value given at construction as the second.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.EntityManager;

class InsertSplitTagRunnable implements Runnable {

	final EntityListActivity activity;
	private final boolean enableForward;

	InsertSplitTagRunnable(EntityListActivity activity, boolean enableForward) {
		this.activity = activity;
		this.enableForward = enableForward;
	}

	@Override
	public void run() {
		EntityManager.getInstance().insertSplitTagAt(false, enableForward);
	}
}

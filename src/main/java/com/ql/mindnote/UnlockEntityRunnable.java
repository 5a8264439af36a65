/*
 * Unlocks the activity's selected root through EntityManager, reached through the
 * RootActionModeCallback chain; LockEntityRunnable is its counterpart.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.EntityManager;

class UnlockEntityRunnable implements Runnable {

	final RootActionModeCallback outer;

	UnlockEntityRunnable(RootActionModeCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		EntityManager.getInstance().setEntityLock(outer.outer.activity.selectedEntity, false);
	}
}

/*
 * Locks the activity's selected root through EntityManager, reached through the
 * RootActionModeCallback chain; UnlockEntityRunnable is its counterpart.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.EntityManager;

class LockEntityRunnable implements Runnable {

	final RootActionModeCallback outer;

	LockEntityRunnable(RootActionModeCallback outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		EntityManager.getInstance().setEntityLock(outer.outer.activity.selectedEntity, true);
	}
}

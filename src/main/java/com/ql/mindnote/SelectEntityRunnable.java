/*
 * Removes EntityManager's current entity and then selects the given one.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

class SelectEntityRunnable implements Runnable {

	final EntityListActivity activity;
	private final Entity entity;

	SelectEntityRunnable(EntityListActivity activity, Entity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void run() {
		// Removal runs first, while the old entity is still current, and only then does the given
		// entity become current.
		EntityManager.getInstance().removeCurrentEntity(false);
		EntityManager.getInstance().selectEntity(entity);
	}
}

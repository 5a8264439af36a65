/*
 * Adds to the entity list around EntityManager's current entity. With enableTranslate it adds a
 * new entity, passing isAppend; otherwise it wraps the current entity. With no current entity it
 * inserts a split tag with the flags false and true.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.EntityManager;

class ToggleEntityRunnable implements Runnable {

	final EntityListActivity activity;
	private final boolean enableTranslate;
	private final boolean isAppend;

	ToggleEntityRunnable(EntityListActivity activity, boolean enableTranslate, boolean isAppend) {
		this.activity = activity;
		this.enableTranslate = enableTranslate;
		this.isAppend = isAppend;
	}

	@Override
	public void run() {
		if (EntityManager.getInstance().getCurrentEntity() != null) {
			if (enableTranslate) {
				EntityManager.getInstance().addNewEntity(isAppend);
			} else {
				EntityManager.getInstance().wrapCurrentEntity();
			}
		} else {
			EntityManager.getInstance().insertSplitTagAt(false, true);
		}
	}
}

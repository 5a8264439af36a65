/*
 * Opens the entity list for a given root: records the current root as the activity's previousRoot,
 * saves it unless saving is skipped, makes the given entity the current root, and starts a new
 * EntityListActivity with the first-entity flag and tag as extras.
 */
package com.ql.mindnote;

import android.content.Intent;

import com.ql.mindnote.password.PasswordGuard;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

class OpenEntityListRunnable implements Runnable {

	final EntityListActivity activity;
	private final Entity entity;
	private final boolean fromFirst;
	private final String tag;

	OpenEntityListRunnable(EntityListActivity activity, Entity entity, boolean isFromFirst, String firstEntityTag) {
		this.activity = activity;
		this.entity = entity;
		this.fromFirst = isFromFirst;
		this.tag = firstEntityTag;
	}

	@Override
	public void run() {
		activity.previousRoot = EntityManager.getInstance().getCurrentRoot();
		if (!activity.isSaveSkipped()) {
			EntityManager.getInstance().saveRoot(EntityManager.getInstance().getCurrentRoot());
		}
		// The next password check is suppressed and the manager's listener cleared before the
		// current root changes.
		PasswordGuard.getInstance().suppressNextCheck();
		EntityManager.getInstance().setListener(null);
		EntityManager.getInstance().setCurrentRoot(entity);
		Intent intent = new Intent(activity, EntityListActivity.class);
		intent.putExtra("isFirstEntityAsLastSelection", fromFirst);
		intent.putExtra("firstEntityTag", tag);
		activity.startActivity(intent);
		// rootChanged is set only when the new root differs from the previous one and lies in
		// neither the split root nor the window root.
		if (entity != activity.previousRoot
				&& !EntityManager.getInstance().isInSplitRoot(entity)
				&& !EntityManager.getInstance().isInWindowRoot(entity)) {
			activity.rootChanged = true;
		}
	}
}

/*
 * Keeps RootListActivity in step with EntityManager. On an update it reloads the plain root list,
 * refreshes the adapter and posts a scroll to the tagged root 200 ms later. Added entities are
 * ignored.
 */
package com.ql.mindnote;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

class RootListChangeListener implements EntityManager.Listener {

	final RootListActivity activity;

	RootListChangeListener(RootListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEntityAdded(Entity entity) {
	}

	@Override
	public void onEntityUpdated(Entity entity) {
		activity.rootEntities = EntityManager.getInstance().getPlainRoots();
		activity.adapter.notifyDataSetChanged();
		AppContext.getInstance().getHandler().postDelayed(new ScrollToTagRunnable(this), 200);
	}
}

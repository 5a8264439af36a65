/*
 * Reacts to entity updates on the entity list screen by pruning finished branches, then refreshing
 * the list and the options menu; additions are ignored. While it works it saves the EntityManager
 * listener and sets it to null, so the removals and selections it makes are not reported to a
 * listener, and reinstates the saved one afterwards.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.Logger;
import com.ql.tool.view.listview.MyListView;

import java.util.List;

class EntityChangeHandler implements EntityManager.Listener {
	final EntityListActivity activity;

	EntityChangeHandler(EntityListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onEntityAdded(Entity entity) {
	}

	@Override
	public void onEntityUpdated(Entity entity) {
		Logger.instance.log("EntityListActivity.onEntityChange,entity:" + entity);
		EntityManager.Listener old = EntityManager.getInstance().getListener();
		EntityManager.getInstance().setListener(null);
		// skipFinishCheck lets the activity suppress the pruning for a single update; it is reset
		// to false below whichever branch runs.
		if (!activity.skipFinishCheck) {
			// Walk up from the current entity to the root, checking whether each level's children are all finished
			Entity current = EntityManager.getInstance().getCurrentEntity();
			while (current != null && current != EntityManager.getInstance().getCurrentRoot()) {
				List<Entity> children = EntityManager.getInstance().getSplitGroup(current);
				if (children != null) {
					boolean allFinished = true;
					for (Entity child : children) {
						if (!child.isFinish()) {
							allFinished = false;
							break;
						}
					}
					// When every child at this level is finished, the node that
					// getNextGroupSibling returns for this level is removed.
					if (allFinished) {
						Entity next = EntityManager.getInstance().getNextGroupSibling(current);
						EntityManager.getInstance().removeNode(next, true);
					}
				}
				current = current.getFather();
			}
			EntityManager.getInstance().removeEntityRecursive(EntityManager.getInstance().getCurrentEntity(), true,
					true);
		}
		activity.skipFinishCheck = false;
		if (EntityManager.getInstance().getCurrentEntity() != null) {
			Entity father = EntityManager.getInstance().getCurrentEntity().getFather();
			// If the current entity's father is collapsed and is not the root, selection moves up
			// to the father.
			if (!EntityManager.getInstance().isRoot(father) && !father.isUnfold()) {
				EntityManager.getInstance().selectEntity(father);
			}
		}
		// The listener is reinstated before the refresh, and the list then scrolls to whichever
		// entity is current after pruning and reselection.
		EntityManager.getInstance().setListener(old);
		MyListView listView = (MyListView) activity.findViewById(R.id.entityList);
		listView.refreshAndScrollTo(EntityManager.getInstance().getCurrentEntity());
		activity.invalidateOptionsMenu();
	}
}

/*
 * Deletes every node that collectByFinish marks under the current root, skipping roots, then
 * selects a chosen entity and dismisses the dialog. The entity to select is picked first: the
 * current entity if it is not finished, otherwise a sibling that findSibling returns under its
 * father. Marked nodes go into a HashSet, so each is removed once.
 */
package com.ql.mindnote;

import android.view.View;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

import java.util.HashSet;
import java.util.Iterator;

import me.drakeet.materialdialog.MaterialDialog;

class DeleteSelectedClickListener implements View.OnClickListener {

	final EntityListActivity activity;
	private final MaterialDialog dialog;

	DeleteSelectedClickListener(EntityListActivity activity, MaterialDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
			Entity selectedEntity;
			// The choice is made before any removal, while the current entity and its father are
			// still linked.
			if (!EntityManager.getInstance().getCurrentEntity().isFinish()) {
				selectedEntity = EntityManager.getInstance().getCurrentEntity();
			} else {
				selectedEntity = EntityManager.getInstance().findSibling(
						EntityManager.getInstance().getCurrentEntity().getFather(),
						EntityManager.getInstance().getCurrentEntity(),
						false,
						true,
						false);
			}
			HashSet<Entity> marked = new HashSet<Entity>();
			EntityManager.getInstance().collectByFinish(marked,
					EntityManager.getInstance().getCurrentRoot(), true);
			Iterator<Entity> iterator = marked.iterator();
			while (iterator.hasNext()) {
				Entity next = iterator.next();
				if (!EntityManager.getInstance().isRoot(next)) {
					EntityManager.getInstance().removeNode(next, false);
					// A removed node that was the moving entity is cleared, so the moving
					// reference does not point at a removed node.
					if (next == EntityManager.getInstance().getMovingEntity()) {
						EntityManager.getInstance().setMovingEntity(null);
					}
				}
			}
			EntityManager.getInstance().selectEntity(selectedEntity);
			dialog.dismiss();
	}
}

/*
 * Replaces EntityManager's current entity with a given entity, in one of two ways chosen by
 * enableTranslate. With it set, the current entity is removed, the given entity is marked finished
 * if isAppend, selected, and unfolded with false if expand. Without it, the given entity goes back
 * into the exact slot the current one held under the same father.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

import java.util.ArrayList;

class MoveEntityRunnable implements Runnable {

	final EntityListActivity activity;
	private final boolean enableTranslate;
	private final boolean isAppend;
	private final Entity entity;
	private final boolean expand;

	MoveEntityRunnable(EntityListActivity activity, boolean enableTranslate, boolean isAppend, Entity entity, boolean expand) {
		this.activity = activity;
		this.enableTranslate = enableTranslate;
		this.isAppend = isAppend;
		this.entity = entity;
		this.expand = expand;
	}

	@Override
	public void run() {
		if (enableTranslate) {
			EntityManager.getInstance().removeCurrentEntity(false);
			if (isAppend) {
				EntityManager.getInstance().setEntityFinish(entity, true);
			}
			EntityManager.getInstance().selectEntity(entity);
			if (expand) {
				EntityManager.getInstance().setEntityUnfold(entity, false);
			}
		} else {
			// Index and father are read before removal, while the current entity is still in
			// place; for example, index 2 puts the new entity back as child 2.
			int index = EntityManager.getInstance().getCurrentEntity().indexInFather();
			Entity father = EntityManager.getInstance().getCurrentEntity().getFather();
			EntityManager.getInstance().removeCurrentEntity(false);

			ArrayList<Entity> insertion = new ArrayList<Entity>();
			insertion.add(entity);

			EntityManager.getInstance().insertChildren(father, insertion, index, false);
			EntityManager.getInstance().selectEntity(entity);
		}
	}
}

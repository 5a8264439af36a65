/*
 * Click handler for a tree row's text: it asks the entity manager to select this row's entity, or
 * to select null when that entity is already current, so a second click clears the selection.
 */
package com.ql.mindnote.entity.tree;

import android.view.View;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

class TreeItemClickListener implements View.OnClickListener
{
	final TreeItemBinder adapter;
	private final Entity entity;

	TreeItemClickListener(TreeItemBinder adapter, Entity entity)
	{
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v)
	{
		EntityManager em = EntityManager.getInstance();
		Entity current = em.getCurrentEntity();
		// The comparison uses reference identity, not equals.
		em.selectAndNotify(current == entity ? null : entity); // 再次选中，取消选择
	}
}

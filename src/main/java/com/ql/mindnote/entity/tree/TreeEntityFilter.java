/*
 * Decides which entities a tree list can select and which it can walk through. Roots held by the
 * entity manager's split or window roots are not selectable, and entities marked as split tags are
 * not traversed.
 */
package com.ql.mindnote.entity.tree;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.item.EntityListDataSource;

/**
 * 树形结构中实体筛选
 */
public class TreeEntityFilter extends EntityListDataSource
{
	// 允许选中的实体
	@Override
	protected boolean isSelectable(Entity entity)
	{
		EntityManager em = EntityManager.getInstance();
		// 除根实体外，允许选中
		return !em.isInSplitRoot(entity) && !em.isInWindowRoot(entity);
	}
	
	// 允许遍历的实体
	@Override
	protected boolean isTraversable(Entity entity)
	{
		// 除分组根外，允许遍历
		return !entity.isSplitTag();
	}
}

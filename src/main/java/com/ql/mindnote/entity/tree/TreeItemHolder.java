package com.ql.mindnote.entity.tree;

import com.ql.mindnote.entity.item.EntityViewHolder;

/**
 * 树形结构中实体的视图容器
 */
public class TreeItemHolder extends EntityViewHolder
{
}

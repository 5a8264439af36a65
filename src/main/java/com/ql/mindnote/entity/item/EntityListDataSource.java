/*
 * Supplies the flat, visible entity list for the list view. It walks the current root's children
 * in pre-order and goes into a child only when the parent is unfolded, when the child is one of
 * the parent's special children, or when ignoreFilter is set. getEntitiesFiltered rebuilds the
 * cached list in place and returns it. getEntities returns the same list without rebuilding, so it
 * is only as current as the last filtered call.
 */
package com.ql.mindnote.entity.item;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.view.listview.EntityAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityListDataSource extends EntityAdapter.EntityPopulator {

    private List<Object> cachedItems = new ArrayList<>();

    private List<Entity> collectEntities(boolean ignoreFilter) {
        List<Entity> list = new ArrayList<>();
        List<Entity> roots = EntityManager.getInstance().getCurrentRootChildren();
        for (Entity root : roots) {
            if (isSelectable(root))
                collectTree(root, list, ignoreFilter);
        }
        return list;
    }

    /**
     * Returns true for every root; being protected, a subclass can override it to leave whole
     * top-level trees out.
     */
    protected boolean isSelectable(Entity entity) {
        return true;
    }

    private void collectTree(Entity root, List<Entity> list, boolean ignoreFilter) {
        // A null list or root, or a root that isTraversable rejects, adds nothing, and its subtree
        // is skipped too.
        if (list == null || root == null || !isTraversable(root))
            return;
        list.add(root);
        Iterator<Entity> iterator = root.getChildren().iterator();
        while (iterator.hasNext()) {
            Entity child = iterator.next();
            if (ignoreFilter || root.isUnfold() || root.getSpecialChildren().contains(child))
                collectTree(child, list, ignoreFilter);
        }
    }

    /**
     * Returns true for every node; being protected, a subclass can override it to cut off a node
     * together with all it contains.
     */
    protected boolean isTraversable(Entity root) {
        return true;
    }

    @Override
    public List<Object> getEntities() {
        return cachedItems;
    }

    @Override
    public List<Object> getEntitiesFiltered(boolean ignoreFilter) {
        cachedItems.clear();
        cachedItems.addAll(collectEntities(ignoreFilter));
        return cachedItems;
    }
}

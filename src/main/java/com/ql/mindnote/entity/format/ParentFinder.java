/*
 * Finds the parent entry for one imported line of TextEntityFormat.
 */
package com.ql.mindnote.entity.format;

import com.ql.mindnote.entity.Entity;

import java.util.List;

class ParentFinder {

    final TextEntityFormat owner;

    ParentFinder(TextEntityFormat owner) {
        this.owner = owner;
    }

    final Entity findParent(int targetLevel, List<Entity> originalEntityList) {
        if (originalEntityList != null) {
            // Scans from the end, so the nearest earlier entry one level up wins. Returns null for
            // a null list or when no entry has level targetLevel - 1.
            for (int i = originalEntityList.size() - 1; i >= 0; i--) {
                Entity entity = originalEntityList.get(i);
                if (entity.getLevel() == targetLevel - 1)
                    return entity;
            }
        }
        return null;
    }
}

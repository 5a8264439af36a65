/*
 * Orders entities newest first by last modification time. compare casts both arguments to Entity,
 * so other element types throw ClassCastException.
 */
package com.ql.mindnote.entity;

import java.util.Comparator;

class ModifyTimeComparator implements Comparator
{
    final EntityManager owner;

    ModifyTimeComparator(final EntityManager entityManager)
    {
        owner = entityManager;
    }

    public int compareModifyTime(Entity o1, Entity o2)
    {
        // 按修改时间倒序；Long.compare 避免差值转 int 溢出
        return Long.compare(o2.getLastModifyTime(), o1.getLastModifyTime());
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareModifyTime((Entity) lhs, (Entity) rhs);
    }
}

/*
 * Sorts entities by their content text with a Chinese-locale Collator, so ordering follows that
 * locale's collation rules, not raw character codes. compare casts both arguments to Entity, so
 * other element types throw ClassCastException.
 */
package com.ql.mindnote.entity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContentComparator implements Comparator
{
    final EntityManager owner;

    ContentComparator(final EntityManager entityManager)
    {
        owner = entityManager;
    }

    public int compareContent(Entity o1, Entity o2)
    {
        // A Collator instance is obtained on every comparison.
        return Collator.getInstance(Locale.CHINESE)
                .compare(o1.getContent(), o2.getContent());
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareContent((Entity) lhs, (Entity) rhs);
    }
}

/*
 * Gson type token for the generic type List<String>, so a JSON array can be read into a list of
 * strings.
 */
package com.ql.mindnote.entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>>
{
    final EntityManager owner;

    StringListTypeToken(final EntityManager entityManager)
    {
        owner = entityManager;
    }
}

/*
 * Abstract contract for writing an entity's subtree to a file and for reading a file back into
 * entities under a given entity.
 */
package com.ql.mindnote.entity.format;

import com.ql.mindnote.entity.Entity;

import java.io.File;

public abstract class EntityFormat {

    public abstract void exportEntities(Entity entity, File file);

    public abstract Entity importEntities(File file, Entity entity);
}

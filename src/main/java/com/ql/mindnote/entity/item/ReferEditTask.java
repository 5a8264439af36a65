/*
 * Queued by ReferEditListener. When the handler runs it, the whole new text replaces the entity's
 * content through EntityManager, with no blank check as in EditDialogCallback.
 */
package com.ql.mindnote.entity.item;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

class ReferEditTask implements Runnable {
    final ReferEditListener container;
    private final Entity entity;
    private final String newText;

    ReferEditTask(ReferEditListener referEditListener, Entity entity, String newText) {
        this.container = referEditListener;
        this.entity = entity;
        this.newText = newText;
    }

    @Override
    public void run() {
        EntityManager.getInstance().setEntityContent(entity, newText);
    }
}

/*
 * Receives the text confirmed in the entity edit dialog opened by a double tap, and stores it as
 * the entity's content.
 */
package com.ql.mindnote.entity.item;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.tool.StringUtils;

class EditDialogCallback implements EntityDialog.OnTextConfirmedListener {
    final EntityClickListener container;
    private final Entity entity;

    EditDialogCallback(EntityClickListener entityClickListener, Entity entity) {
        this.container = entityClickListener;
        this.entity = entity;
    }

    @Override
    public void onTextConfirmed(String text) {
        // Blank input is ignored, so confirming an empty dialog leaves the existing content
        // unchanged.
        if (!StringUtils.isBlank(text)) {
            EntityManager.getInstance().setEntityContent(entity, text);
        }
    }
}

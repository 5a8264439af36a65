/*
 * Forwards a refer edit in an entity's text to the app handler as a ReferEditTask. The new content
 * is queued there instead of being applied inside the editor's callback.
 */
package com.ql.mindnote.entity.item;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.refer.ReferEditor;

/**
 * @Description: 编辑标珠
 */
class ReferEditListener implements ReferEditor.ReferChangeListener {
    final EntityItemBinder container;
    private final Entity entity;

    ReferEditListener(EntityItemBinder container, Entity entity) {
        this.container = container;
        this.entity = entity;
    }

    @Override
    public void onContentChanged(ReferEditor.ReferInfo refer, String newText) {
        AppContext.getInstance().getHandler().post(new ReferEditTask(this, entity, newText));
    }
}

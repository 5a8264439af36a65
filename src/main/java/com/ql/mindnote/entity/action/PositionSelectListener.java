package com.ql.mindnote.entity.action;

import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.ColorDialog;

/**
 * The column picked in the color dialog becomes the highlight of whichever entity is current when
 * the callback fires.
 */
class PositionSelectListener implements ColorDialog.OnColorSelectedListener {

    final ActionPanel owner;

    PositionSelectListener(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int column) {
        EntityManager.getInstance().setEntityHighlight(EntityManager.getInstance().getCurrentEntity(), column);
    }
}

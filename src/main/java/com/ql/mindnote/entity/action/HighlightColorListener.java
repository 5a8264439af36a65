package com.ql.mindnote.entity.action;

import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.ColorDialog;

/**
 * The color picked in the color dialog becomes the highlight of whichever entity is current when
 * the callback fires.
 */
class HighlightColorListener implements ColorDialog.OnColorSelectedListener {

    final ActionPanel owner;

    HighlightColorListener(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onColorSelected(int color) {
        EntityManager.getInstance().setEntityHighlight(EntityManager.getInstance().getCurrentEntity(), color);
    }
}

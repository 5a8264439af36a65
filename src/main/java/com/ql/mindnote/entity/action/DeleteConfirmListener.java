package com.ql.mindnote.entity.action;

import android.view.View;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

import me.drakeet.materialdialog.MaterialDialog;

class DeleteConfirmListener implements View.OnClickListener {

    final ActionPanel owner;
    private final MaterialDialog dialog;

    DeleteConfirmListener(ActionPanel owner, MaterialDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The current entity is read before it is deleted. A moving-entity reference that points at
        // it is then cleared, so it is not left pointing at that entity.
        Entity currentEntity = EntityManager.getInstance().getCurrentEntity();
        EntityManager.getInstance().deleteCurrentEntity();
        if (currentEntity == EntityManager.getInstance().getMovingEntity()) {
            EntityManager.getInstance().setMovingEntity(null);
        }
        dialog.dismiss();
    }
}

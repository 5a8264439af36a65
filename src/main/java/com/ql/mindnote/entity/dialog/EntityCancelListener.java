/*
 * Negative-button handler for the text dialog. It cancels rather than dismisses, so the cancel
 * listener set in EntityDialog.show can run onDismiss, and no text is reported.
 */
package com.ql.mindnote.entity.dialog;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class EntityCancelListener implements View.OnClickListener
{
    final EntityDialog outer;
    private final MaterialDialog dialog;
    
    EntityCancelListener(EntityDialog outer, MaterialDialog dialog)
    {
        this.outer = outer;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        dialog.cancel();
    }
}

/*
 * Runs the caller's onDismiss runnable when the text dialog is cancelled; a null runnable is
 * skipped.
 */
package com.ql.mindnote.entity.dialog;

import android.content.DialogInterface;

class EntityDismissListener implements DialogInterface.OnCancelListener
{
    final EntityDialog outer;
    private final Runnable onDismiss;
    
    EntityDismissListener(EntityDialog outer, final Runnable onDismiss)
    {
        this.outer = outer;
        this.onDismiss = onDismiss;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (onDismiss != null)
            onDismiss.run();
    }
}

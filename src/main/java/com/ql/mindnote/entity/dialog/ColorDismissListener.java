/*
 * Runs the caller's onDismiss runnable when the color dialog is cancelled, whether through its
 * cancel button or the dialog's own cancel handling; a null runnable is skipped.
 */
package com.ql.mindnote.entity.dialog;

import android.content.DialogInterface;

class ColorDismissListener implements DialogInterface.OnCancelListener
{
    final ColorDialog outer;
    private final Runnable onDismiss;
    
    ColorDismissListener(ColorDialog outer, final Runnable onDismiss)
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

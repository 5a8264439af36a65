/*
 * Negative-button handler for the color dialog. It cancels the dialog rather than dismissing it,
 * so the cancel listener set in ColorDialog.show can run onDismiss; the color callback is not
 * called.
 */
package com.ql.mindnote.entity.dialog;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

class ColorCancelListener implements View.OnClickListener
{
    final ColorDialog outer;
    private final MaterialDialog dialog;
    
    ColorCancelListener(ColorDialog outer, MaterialDialog dialog)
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

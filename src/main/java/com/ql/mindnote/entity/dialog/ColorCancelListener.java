package com.ql.mindnote.entity.dialog;

import android.view.View;

/**
 * Cancel button. The picked color is dropped and the color callback is never called.
 */
class ColorCancelListener implements View.OnClickListener
{
    final ColorDialog outer;
    private final me.drakeet.materialdialog.MaterialDialog dialog;
    
    ColorCancelListener(ColorDialog outer, me.drakeet.materialdialog.MaterialDialog dialog)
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

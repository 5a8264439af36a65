/*
 * Positive-button handler for the color dialog. It hands the adapter's current choice to the
 * callback, if one is given, and then closes the dialog.
 */
package com.ql.mindnote.entity.dialog;

import android.view.View;

import com.ql.mindnote.R;

import me.drakeet.materialdialog.MaterialDialog;

class ColorConfirmListener implements View.OnClickListener
{
    final ColorDialog outer;
    private final ColorDialog.OnColorSelectedListener callback;
    private final ColorAdapter adapter;
    private final MaterialDialog dialog;
    
    ColorConfirmListener(ColorDialog outer, ColorDialog.OnColorSelectedListener callback, ColorAdapter adapter,
            MaterialDialog dialog)
    {
        this.outer = outer;
        this.callback = callback;
        this.adapter = adapter;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        if (callback != null)
        {
            // Choosing R.color.light is reported as -1, the same value ColorDialog.show reads from
            // an entity as having no highlight. Any other choice passes its resource id, for
            // example R.color.red.
            callback.onColorSelected((adapter.selectedColor != R.color.light) ? adapter.selectedColor : -1);
        }
        // This path dismisses instead of cancelling, so the cancel listener and its onDismiss
        // runnable are not triggered here.
        dialog.dismiss();
    }
}

/*
 * Singleton that shows a dialog for picking an entity's highlight color. It fills a grid through
 * ColorAdapter, preselects the entity's current color, and wires the confirm, cancel and
 * cancel-listener handlers to the same adapter and dialog. The choice is reported through
 * OnColorSelectedListener.
 */
package com.ql.mindnote.entity.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;

import me.drakeet.materialdialog.MaterialDialog;

@SuppressLint("InflateParams")
public class ColorDialog
{
    private static ColorDialog instance = new ColorDialog();
    
    private ColorDialog()
    {
    }
    
    public static ColorDialog getInstance()
    {
        return instance;
    }
    
    /**
     * The palette holds color resource ids. Index 0 (light) also means no highlight.
     */
    static final int[] colors = { R.color.light, R.color.red, R.color.blue8, R.color.yellow };
    
    public void show(final Entity entity, final OnColorSelectedListener callback, final Runnable onDismiss)
    {
        View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.entity_highlight_dialog,
                null);
        GridView gridView = (GridView)view.findViewById(R.id.colors);
        ColorAdapter adapter = new ColorAdapter(this);
        gridView.setAdapter(adapter);
        
        // An entity color of -1 means no highlight and is mapped to the first palette entry, so
        // that cell shows as selected.
        adapter.selectedColor = entity.getHighlightColor();
        if (adapter.selectedColor == -1)
            adapter.selectedColor = colors[0];
        
        final MaterialDialog dialog = new MaterialDialog(AppContext.getInstance()
                .getActivity()).setTitle(R.string.editEntityColorTitle).setContentView(view);
        dialog.setPositiveButton(R.string.ok, new ColorConfirmListener(this, callback, adapter, dialog));
        dialog.setNegativeButton(R.string.cancel, new ColorCancelListener(this, dialog));
        // Only cancellation runs onDismiss; a confirmed choice does not.
        dialog.setOnCancelListener(new ColorDismissListener(this, onDismiss));
        
        dialog.setWindowAnimations(R.style.dialogInOutStyle);
        dialog.show();
    }
    
    public static interface OnColorSelectedListener
    {
        void onColorSelected(int color);
    }
}

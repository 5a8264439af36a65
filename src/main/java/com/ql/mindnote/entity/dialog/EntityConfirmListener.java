/*
 * Positive-button handler for the text dialog. When an existing entity is edited in tag mode, it
 * first stores the refer infos collected by ReferEditor on that entity. It then passes the trimmed
 * text from EntityDialog's shared field to the callback and closes the dialog.
 */
package com.ql.mindnote.entity.dialog;

import android.view.View;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.refer.ReferEditor;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

class EntityConfirmListener implements View.OnClickListener
{
    final EntityDialog outer;
    private final Entity entity;
    private final boolean startWithSharpSign;
    private final EntityDialog.OnTextConfirmedListener callback;
    private final MaterialDialog dialog;
    
    EntityConfirmListener(EntityDialog outer, final Entity entity, final boolean startWithSharpSign,
            final EntityDialog.OnTextConfirmedListener callback, MaterialDialog dialog)
    {
        this.outer = outer;
        this.entity = entity;
        this.startWithSharpSign = startWithSharpSign;
        this.callback = callback;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v)
    {
        if (entity != null && startWithSharpSign)
        {
            // The infos are stored as a new list, so later edits inside ReferEditor do not go
            // through the list held by the entity.
            EntityManager.getInstance().setReferInfos(entity,
                    new ArrayList<>(ReferEditor.getInstance().getInfos()));
        }
        
        // Reads the shared editText field, which belongs to the most recent show call.
        String text = outer.editText.getText().toString();
        // "  note " becomes "note", and whitespace-only input reaches the callback as an empty
        // string.
        text = text.trim();
        if (callback != null)
        {
            callback.onTextConfirmed(text);
        }
        dialog.dismiss();
    }
}

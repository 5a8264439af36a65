/*
 * Singleton that shows a text-editing dialog for an entity, inflating the caller's layout, which
 * must contain R.id.text. In tag mode, when an entity is given, ReferEditor loads the entity's
 * refers into the field and is attached to it before the dialog shows. Confirm and cancel are
 * handled by separate listener classes that share this instance's editText. Focus and the soft
 * keyboard are requested after show.
 */
package com.ql.mindnote.entity.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.refer.ReferEditor;

import me.drakeet.materialdialog.MaterialDialog;

public class EntityDialog
{
    private static EntityDialog instance = new EntityDialog();
    
    private EntityDialog()
    {
    }
    
    public static EntityDialog getInstance()
    {
        return instance;
    }
    
    /**
     * Shared with EntityConfirmListener and EntityFocusRunnable; every show call replaces it.
     */
    EditText editText;
    
    public void show(final Entity entity, final OnTextConfirmedListener callback,
            final Runnable onDismiss, final int layoutId, int titleRes, final boolean startWithSharpSign)
    {
        View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(layoutId, null);
        editText = (EditText)view.findViewById(R.id.text);
        // Spannable text lets ReferEditor mark refers inside it; with no entity the field starts
        // empty.
        editText.setText(entity != null ? entity.getContent() : "", TextView.BufferType.SPANNABLE);
        // Puts the cursor after the existing text.
        editText.setSelection(editText.getText().length());
        
        if (entity != null && startWithSharpSign) // 获取笔记中的标签
        {
            ReferEditor.getInstance().refreshRefers(entity.getReferInfos(), editText, editText.getText().toString(),
                    null, null);
        }
        
        final MaterialDialog dialog = new MaterialDialog(AppContext.getInstance()
                .getActivity()).setTitle(titleRes).setContentView(view);
        dialog.setPositiveButton(R.string.ok, new EntityConfirmListener(this, entity, startWithSharpSign, callback, dialog));
        dialog.setNegativeButton(R.string.cancel, new EntityCancelListener(this, dialog));
        dialog.setOnCancelListener(new EntityDismissListener(this, onDismiss));
        
        if (entity != null && startWithSharpSign)
        {
            ReferEditor.getInstance().attach(entity, editText);
        }
            
        dialog.setWindowAnimations(R.style.dialogInOutStyle);
        dialog.show();
        
        // Posting to the handler delays the keyboard request until after show returns, in a later
        // pass of the message loop.
        postFocus();
    }
    
    public void postFocus()
    {
        AppContext.getInstance().getHandler().post(new EntityFocusRunnable(this));
    }
    
    public static interface OnTextConfirmedListener
    {
        void onTextConfirmed(String text);
    }
}

/*
 * Posted by EntityDialog.postFocus; when run, it asks DeviceUtil to show the soft keyboard for the
 * dialog's current editText.
 */
package com.ql.mindnote.entity.dialog;

import com.ql.mindnote.app.AppContext;
import com.ql.tool.DeviceUtil;

class EntityFocusRunnable implements Runnable
{
    final EntityDialog outer;

    EntityFocusRunnable(EntityDialog outer)
    {
        this.outer = outer;
    }
    
    @Override
    public void run()
    {
        DeviceUtil.getInstance().toggleViewSoftInput(AppContext.getInstance().getContext(), outer.editText, true);
    }
}

/*
 * Posted by requestUnlock after the dialog is shown; it finds the password field in the inflated
 * view and asks DeviceUtil to show the soft keyboard for it.
 */
package com.ql.mindnote.password;

import android.view.View;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.tool.DeviceUtil;

class ShowKeyboardTask implements Runnable
{
    final PasswordGuard guard;
    private final View view;

    ShowKeyboardTask(final PasswordGuard passwordGuard, final View view)
    {
        guard = passwordGuard;
        this.view = view;
    }

    @Override
    public void run()
    {
        DeviceUtil.getInstance()
                .toggleViewSoftInput(AppContext.getInstance()
                        .getContext(), view.findViewById(R.id.pwd), true);
    }
}

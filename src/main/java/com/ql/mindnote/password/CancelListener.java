/*
 * Cancel handler for the password dialog that runs the stored action, skipped when null;
 * PasswordGuard passes its failure callback here, so cancelling counts as failing.
 */
package com.ql.mindnote.password;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener
{
    final PasswordGuard guard;
    private final Runnable cancelAction;

    CancelListener(final PasswordGuard passwordGuard, final Runnable runnable)
    {
        guard = passwordGuard;
        cancelAction = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (cancelAction != null)
        {
            cancelAction.run();
        }
    }
}

/*
 * Positive-button handler for the password dialog. It passes its stored callbacks and the password
 * field to PasswordGuard.verifyPassword, which runs exactly one callback when the field is
 * present.
 */
package com.ql.mindnote.password;

import android.view.View;
import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Checks the password, then dismisses the dialog whether or not the check passed.
 */
class OkClickListener implements View.OnClickListener
{
    final PasswordGuard guard;
    private final Runnable successCallback;
    private final Runnable failedCallback;
    private final EditText passwordField;
    private final MaterialDialog dialog;

    OkClickListener(final PasswordGuard passwordGuard, final Runnable successRunnable, final Runnable failedRunnable,
            final EditText editText, final MaterialDialog materialDialog)
    {
        guard = passwordGuard;
        successCallback = successRunnable;
        failedCallback = failedRunnable;
        passwordField = editText;
        dialog = materialDialog;
    }

    @Override
    public void onClick(View v)
    {
        guard.verifyPassword(successCallback, failedCallback, passwordField);
        dialog.dismiss();
    }
}

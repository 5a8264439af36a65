/*
 * Enter-key handler on the password field. It sends the stored callbacks and field to
 * PasswordGuard.verifyPassword, then closes the dialog, giving the same result as pressing the OK
 * button.
 */
package com.ql.mindnote.password;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;

class KeyConfirmListener implements View.OnKeyListener
{
    final PasswordGuard guard;
    private final Runnable successCallback;
    private final Runnable failedCallback;
    private final EditText passwordField;
    private final MaterialDialog dialog;

    KeyConfirmListener(final PasswordGuard passwordGuard, final Runnable successRunnable, final Runnable failedRunnable,
            final EditText editText, final MaterialDialog materialDialog)
    {
        guard = passwordGuard;
        successCallback = successRunnable;
        failedCallback = failedRunnable;
        passwordField = editText;
        dialog = materialDialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_ENTER:
                // Only the key-down half of an Enter press acts, so one press verifies once; the
                // key-up event falls through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    guard.verifyPassword(successCallback, failedCallback, passwordField);
                    // Closed whether or not the password matched; a failed attempt needs a new
                    // requestUnlock call to try again.
                    dialog.dismiss();
                    return true;
                }
                break;
            default:
                // Other keys are not consumed, so normal typing in the field still works.
                return false;
        }
        return false;
    }
}

/*
 * Controls access to locked entities with a process-wide unlocked flag. requestUnlock either runs
 * the success callback at once or shows a password dialog. The dialog's OK button and Enter key
 * both send the entered text to verifyPassword, and cancelling runs the failure callback. A
 * keyboard task is posted after the dialog appears. setUnlocked and suppressNextCheck let other
 * code reset or keep the flag.
 */
package com.ql.mindnote.password;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.tool.DeviceUtil;
import com.ql.tool.StringUtils;

import me.drakeet.materialdialog.MaterialDialog;

public class PasswordGuard
{
    private static PasswordGuard instance = new PasswordGuard();

    /**
     * Once true, every later requestUnlock skips the dialog until setUnlocked(false) takes effect.
     */
    private boolean unlocked;
    /**
     * One-shot flag: it makes the next setUnlocked call a no-op, then clears itself.
     */
    private boolean suppressed;

    public static PasswordGuard getInstance()
    {
        return instance;
    }

    /**
     * Compares the stored password with the field text exactly. On success it marks unlocked, runs
     * successCallback and hides the keyboard. On failure it runs failedCallback and shows a toast.
     * A null field does nothing.
     */
    void verifyPassword(Runnable successCallback, Runnable failedCallback, EditText passwordField)
    {
        if (passwordField != null)
        {
            // The stored password comes from AppContext's settings, so AppContext must be
            // initialized before this check.
            if (AppContext.getInstance()
                    .getPassword()
                    .equals(passwordField.getText()
                            .toString()))
            {
                unlocked = true;
                if (successCallback != null)
                {
                    successCallback.run();
                }
                // The keyboard is hidden after the success callback has run.
                DeviceUtil.getInstance()
                        .toggleViewSoftInput(AppContext.getInstance()
                                .getContext(), passwordField, false);
            }
            else
            {
                if (failedCallback != null)
                {
                    failedCallback.run();
                }
                Toast.makeText(AppContext.getInstance()
                        .getContext(), R.string.pwdNotRight, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @SuppressLint("InflateParams")
    public void requestUnlock(Entity target, Runnable successCallback, Runnable failedCallback)
    {
        if (target != null)
        {
            // No dialog if already unlocked, the target is unlocked, or no password is set.
            // successCallback is run without a null check here. A null target runs neither callback.
            if (unlocked || !target.isLock() || StringUtils.isBlank(AppContext.getInstance()
                    .getPassword()))
            {
                successCallback.run();
                return;
            }
            // Inflated with no parent; the view becomes the dialog's content below.
            View view = LayoutInflater.from(AppContext.getInstance()
                    .getContext())
                    .inflate(R.layout.pwd_dialog, null);
            EditText passwordField = view.findViewById(R.id.pwd);
            passwordField.setHint(R.string.hintPassword);
            MaterialDialog dialog = new MaterialDialog(AppContext.getInstance()
                    .getActivity()).setTitle(R.string.inputPasswordTitle)
                    .setContentView(view);
            // The OK button and the Enter key get the same callbacks, field and dialog, so both
            // paths verify the same way.
            dialog.setPositiveButton(R.string.ok, new OkClickListener(this, successCallback, failedCallback, passwordField, dialog));
            passwordField.setOnKeyListener(new KeyConfirmListener(this, successCallback, failedCallback, passwordField, dialog));
            dialog.setOnCancelListener(new CancelListener(this, failedCallback));
            dialog.setWindowAnimations(R.style.dialogInOutStyle);
            dialog.show();
            // Posted to the main Handler so the keyboard request runs after the current work,
            // which includes showing the dialog.
            AppContext.getInstance()
                    .getHandler()
                    .post(new ShowKeyboardTask(this, view));
        }
    }

    /**
     * Example: after suppressNextCheck, setUnlocked(false) leaves unlocked as it was and clears
     * the flag; a second setUnlocked(false) then takes effect.
     */
    public void setUnlocked(boolean unlocked)
    {
        if (!suppressed)
        {
            this.unlocked = unlocked;
        }
        suppressed = false;
    }

    public void suppressNextCheck()
    {
        suppressed = true;
    }
}

package me.drakeet.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the material dialog library: the served me.drakeet.materialdialog:library lacks
 * cancel, the cancel listener and the window animation setter that the app calls. It builds a
 * plain android.app.AlertDialog with exactly the members the app calls.
 */
public class MaterialDialog {
    private final AlertDialog dialog;
    private final Map<Integer, View.OnClickListener> listeners = new HashMap<>();

    public MaterialDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public MaterialDialog setTitle(int titleRes) {
        dialog.setTitle(titleRes);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public MaterialDialog setContentView(View view) {
        dialog.setView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return button(DialogInterface.BUTTON_POSITIVE, textRes, listener);
    }

    public MaterialDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return button(DialogInterface.BUTTON_NEGATIVE, textRes, listener);
    }

    private MaterialDialog button(int which, int textRes, View.OnClickListener listener) {
        dialog.setButton(which, dialog.getContext().getString(textRes), (DialogInterface.OnClickListener) null);
        listeners.put(which, listener);
        return this;
    }

    /** Called when the dialog is cancelled (back or outside tap). */
    public MaterialDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public MaterialDialog setWindowAnimations(int style) {
        dialog.getWindow().setWindowAnimations(style);
        return this;
    }

    public void show() {
        dialog.show();
        // The app's listener replaces the button's own, so the listener decides whether the
        // dialog goes.
        for (Map.Entry<Integer, View.OnClickListener> entry : listeners.entrySet()) {
            dialog.getButton(entry.getKey()).setOnClickListener(entry.getValue());
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }
}

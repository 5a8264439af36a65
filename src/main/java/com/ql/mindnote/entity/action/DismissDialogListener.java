package com.ql.mindnote.entity.action;

import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Button handler bound to one MaterialDialog. A click dismisses that dialog and does nothing
 * else.
 */
class DismissDialogListener implements View.OnClickListener {

    final ActionPanel owner;
    private final MaterialDialog dialog;

    DismissDialogListener(ActionPanel owner, MaterialDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * OK button of the password dialog: passes the input field to PasswordSetDialog.checkPassword,
 * then dismisses this dialog; by then checkPassword may already have shown a fresh dialog for the
 * next entry.
 */
package com.ql.mindnote;

import android.view.View;
import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;

class PasswordOkClickListener implements View.OnClickListener {

	final PasswordSetDialog parent;
	private final EditText input;
	private final MaterialDialog dialog;

	PasswordOkClickListener(PasswordSetDialog parent, EditText input, MaterialDialog dialog) {
		this.parent = parent;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		parent.checkPassword(input);
		dialog.dismiss();
	}
}

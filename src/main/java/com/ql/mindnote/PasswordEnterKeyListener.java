package com.ql.mindnote;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;

class PasswordEnterKeyListener implements View.OnKeyListener {

	final PasswordSetDialog parent;
	private final EditText input;
	private final MaterialDialog dialog;

	PasswordEnterKeyListener(PasswordSetDialog parent, EditText input, MaterialDialog dialog) {
		this.parent = parent;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				// Enter gives a key down and a key up; the entry is taken once, on the down.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					parent.checkPassword(input);
					dialog.dismiss();
				}
				break;
			default:
				break;
		}
		// Returns false for every key, Enter included, so the event is never marked consumed and
		// normal handling continues.
		return false;
	}
}

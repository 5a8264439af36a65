/*
 * Shows the soft keyboard for the password input; PasswordSetDialog posts this after showing its
 * dialog, and checkPassword hides the keyboard again after a match.
 */
package com.ql.mindnote;

import android.widget.EditText;

import com.ql.mindnote.app.AppContext;
import com.ql.tool.DeviceUtil;

class ShowKeyboardRunnable implements Runnable {

	final PasswordSetDialog parent;
	private final EditText input;

	ShowKeyboardRunnable(PasswordSetDialog parent, EditText input) {
		this.parent = parent;
		this.input = input;
	}

	@Override
	public void run() {
		DeviceUtil.getInstance().toggleViewSoftInput(AppContext.getInstance().getContext(), input, true);
	}
}

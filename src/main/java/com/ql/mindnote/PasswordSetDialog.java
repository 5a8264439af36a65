/*
 * Sets a password through two matching entries. showPasswordDialog shows an input dialog whose OK
 * button and Enter key both lead to checkPassword. checkPassword reopens the dialog until an entry
 * is confirmed. The first non-blank entry is held in password; a matching second entry is stored
 * through AppContext, the keyboard is hidden and onSuccess runs.
 */
package com.ql.mindnote;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ql.mindnote.app.AppContext;
import com.ql.tool.DeviceUtil;
import com.ql.tool.StringUtils;

import me.drakeet.materialdialog.MaterialDialog;

class PasswordSetDialog {

	/**
	 * Null before the first entry and after a mismatch; a non-null value switches the hint to
	 * hintAgain.
	 */
	private String password;

	final RootActionModeCallback outer;
	private final Runnable onSuccess;

	PasswordSetDialog(RootActionModeCallback outer, Runnable onSuccess) {
		this.outer = outer;
		this.onSuccess = onSuccess;
	}

	/**
	 * 显示密码对话框
	 */
	final void showPasswordDialog() {
		View view = LayoutInflater.from(outer.outer.activity).inflate(R.layout.pwd_dialog, null);
		final EditText input = (EditText) view.findViewById(R.id.pwd);
		int hintId = (password == null ? R.string.hintPassword : R.string.hintAgain);
		input.setHint(hintId);

		final MaterialDialog dialog = new MaterialDialog(outer.outer.activity)
				.setTitle(R.string.setPasswordTitle)
				.setContentView(view);
		dialog.setPositiveButton(R.string.ok, new PasswordOkClickListener(this, input, dialog));
		input.setOnKeyListener(new PasswordEnterKeyListener(this, input, dialog));
		dialog.setWindowAnimations(R.style.dialogInOutStyle);
		dialog.show();
		// The keyboard is shown by a runnable posted to the handler, so it runs after show()
		// returns.
		AppContext.getInstance().getHandler().post(new ShowKeyboardRunnable(this, input));
	}

	/**
	 * 检查密码
	 * @param input 密码输入
	 */
	final void checkPassword(EditText input) {
		String newPwd = input.getText().toString();
		// A blank entry keeps any held first entry, so the reopened dialog asks for the same step
		// again.
		if (StringUtils.isBlank(newPwd)) {
			Toast.makeText(outer.outer.activity, R.string.pwdSetEmpty, Toast.LENGTH_SHORT)
					.show();
			showPasswordDialog();
			return;
		}
		if (password == null) {
			password = newPwd;
			showPasswordDialog();
		} else if (password.equals(newPwd)) {
			AppContext.getInstance().setPassword(newPwd);
			Toast.makeText(outer.outer.activity, R.string.pwdSetSuc, Toast.LENGTH_SHORT)
					.show();
			DeviceUtil.getInstance().toggleViewSoftInput(AppContext.getInstance().getContext(), input, false);
			if (onSuccess != null) {
				onSuccess.run();
			}
		} else {
			// Example of a mismatch: entering abc and then abd clears password, so the next dialog
			// shows hintPassword and both entries start over.
			Toast.makeText(outer.outer.activity, R.string.pwdSetNotMatch, Toast.LENGTH_SHORT)
					.show();
			password = null;
			showPasswordDialog();
		}
	}
}

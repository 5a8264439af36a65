/*
 * Drives the contextual action bar for a long-pressed root in RootListActivity. On creation it
 * stores the mode on the activity and shows only one of lock or unlock, matching the selected
 * root. Delete, rename and unlock go through PasswordGuard.requestUnlock with a runnable for the
 * action. Lock runs directly when an app password is set and otherwise goes through the password
 * dialog first. Ending the mode clears select mode and the row highlight.
 */
package com.ql.mindnote;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.password.PasswordGuard;
import com.ql.tool.StringUtils;

class RootActionModeCallback implements ActionMode.Callback {
	final RootItemLongClickListener outer;
	private final View view;

	RootActionModeCallback(RootItemLongClickListener rootItemLongClickListener, View view) {
		super();
		this.outer = rootItemLongClickListener;
		this.view = view;
	}

	/**
	 * Used only by the lock case, when the app password is blank.
	 */
	private void confirmAndRun(Runnable runnable) {
		new PasswordSetDialog(this, runnable).showPasswordDialog();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		outer.activity.actionMode = mode;
		MenuInflater inflater = outer.activity.getMenuInflater();
		inflater.inflate(R.menu.root_list_select, menu);
		if (outer.activity.selectedEntity.isLock())
			menu.findItem(R.id.lock).setVisible(false);
		else
			menu.findItem(R.id.unlock).setVisible(false);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete:
			PasswordGuard.getInstance().requestUnlock(outer.activity.selectedEntity, new DeleteConfirmRunnable(this),
					null);
			break;
		case R.id.rename:
			PasswordGuard.getInstance().requestUnlock(outer.activity.selectedEntity, new RenameRootRunnable(this),
					null);
			break;
		case R.id.lock:
			Runnable runnable = new LockEntityRunnable(this);
			if (!StringUtils.isBlank(AppContext.getInstance().getPassword()))
				runnable.run();
			else
				confirmAndRun(runnable);
			break;
		case R.id.unlock:
			PasswordGuard.getInstance().requestUnlock(outer.activity.selectedEntity, new UnlockEntityRunnable(this),
					null);
			break;
		}
		// The mode is finished after every item, including an unmatched id, which leads to
		// onDestroyActionMode.
		mode.finish();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Runs on every exit, whether from an item, a back press or the bar's own close, so the
		// activity leaves select mode and the row loses its blue highlight.
		outer.activity.selectMode = false;
		view.setBackgroundColor(outer.activity.getResources().getColor(R.color.none));
	}
}

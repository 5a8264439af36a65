/*
 * Forwards a file checkbox change in the import dialog to two trackers: the adapter's own
 * uncheckedTracker, then the dialog's callback if one was given.
 */
package com.ql.mindnote;

import android.widget.CompoundButton;

import java.io.File;

class ImportCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ImportFileAdapter importFileAdapter;
	private final RootListActivity.FileSelectCallback callback;
	private final File file;

	ImportCheckListener(ImportFileAdapter importFileAdapter, RootListActivity.FileSelectCallback callback,
			File file) {
		super();
		this.importFileAdapter = importFileAdapter;
		this.callback = callback;
		this.file = file;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The adapter's tracker is updated first; getView reads uncheckedFiles to restore the
		// check state when the row is bound again.
		importFileAdapter.uncheckedTracker.onFileChecked(file, isChecked);
		if (callback != null)
			callback.onFileChecked(file, isChecked);
	}
}

/*
 * Keeps a caller's list of files in step with checkbox changes: a checked file is removed from the
 * list, an unchecked one is added.
 */
package com.ql.mindnote;

import java.io.File;
import java.util.List;

class FileSelectionListener implements RootListActivity.FileSelectCallback {

	final RootListActivity activity;
	/**
	 * Holds the reference passed in, so the caller sees every change.
	 */
	private final List files;

	FileSelectionListener(RootListActivity activity, List files) {
		this.activity = activity;
		this.files = files;
	}

	@Override
	public void onFileChecked(File file, boolean isChecked) {
		if (isChecked) {
			files.remove(file);
		} else {
			files.add(file);
		}
	}
}

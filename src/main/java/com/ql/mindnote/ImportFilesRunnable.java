/*
 * Runs when the import dialog is confirmed. Entries of selectedFiles are removed from files, and
 * what remains is imported. On the first pass, files whose base name equals an existing root's
 * content are gathered; if any exist, the dialog is shown again listing only those files, with
 * this same runnable as its confirm action. On that second confirmation, firstPass is false, the
 * name check is skipped and the full remaining list is imported.
 */
package com.ql.mindnote;

import android.widget.Toast;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImportFilesRunnable implements Runnable {
	private boolean firstPass;
	final RootListActivity outer;
	private final RootListActivity.FileSelectCallback callback;
	private final List files;
	private final List selectedFiles;

	ImportFilesRunnable(RootListActivity outer, List files, List selectedFiles,
			RootListActivity.FileSelectCallback callback) {
		super();
		this.outer = outer;
		this.files = files;
		this.selectedFiles = selectedFiles;
		this.callback = callback;
		firstPass = true;
	}

	@Override
	public void run() {
		// Runs on every pass, so a second confirmation also drops whatever the callback put into
		// selectedFiles while the overlap dialog was open.
		files.removeAll(selectedFiles);
		List<File> overlappedFiles = new ArrayList<File>();
		if (firstPass) {
			// Collect files whose name without extension matches an existing root
			List<String> existNames = new ArrayList<String>();
			for (Entity e : EntityManager.getInstance().getPlainRoots()) {
				existNames.add(e.getContent());
			}
			for (File file : (List<File>) files) {
				// Strips four characters for the extension, e.g. plan.txt becomes plan; a name
				// shorter than four characters would throw StringIndexOutOfBoundsException.
				String name = file.getName().substring(0,
						file.getName().length() - ".txt".length());
				if (existNames.contains(name))
					overlappedFiles.add(file);
			}
		}
		if (overlappedFiles.isEmpty()) {
			EntityManager.getInstance().importFiles(files);
			Toast.makeText(outer, R.string.importSuc, Toast.LENGTH_SHORT).show();
			return;
		}

		// Cleared before the dialog is reshown, so the next run imports without checking names
		// again.
		firstPass = false;
		outer.showImportDialog(overlappedFiles, callback, this, R.string.importOverride);
	}

}

/*
 * Accepts only file names ending in the exact lowercase suffix .txt, so a name ending .TXT is
 * rejected; the directory is ignored.
 */
package com.ql.mindnote;

import java.io.File;
import java.io.FilenameFilter;

class EntityTxtFileFilter implements FilenameFilter {

	final EntityListActivity activity;

	EntityTxtFileFilter(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".txt");
	}
}

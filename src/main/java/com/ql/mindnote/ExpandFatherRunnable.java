/*
 * When both enableTranslate and isAppend are set, calls setEntityUnfold with false on the father
 * of EntityManager's current entity; every other flag combination does nothing.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.EntityManager;

class ExpandFatherRunnable implements Runnable {

	final EntityListActivity activity;
	private final boolean enableTranslate;
	private final boolean isAppend;

	ExpandFatherRunnable(EntityListActivity activity, boolean enableTranslate, boolean isAppend) {
		this.activity = activity;
		this.enableTranslate = enableTranslate;
		this.isAppend = isAppend;
	}

	@Override
	public void run() {
		if (enableTranslate) {
			if (isAppend) {
				// The father is read when the runnable runs, not when it was built.
				EntityManager.getInstance().setEntityUnfold(
						EntityManager.getInstance().getCurrentEntity().getFather(),
						false);
			}
		}
	}
}

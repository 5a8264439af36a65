/*
 * Takes the text confirmed in the entity dialog and, when it is not blank, creates a new root with
 * that text, saves it, and re-sorts all roots by the order held in the app settings.
 */
package com.ql.mindnote;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.tool.StringUtils;

class CreateRootCallback implements EntityDialog.OnTextConfirmedListener {

	final RootListActivity activity;

	CreateRootCallback(RootListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextConfirmed(String text) {
		// Blank text, as judged by StringUtils.isBlank, creates nothing.
		if (!StringUtils.isBlank(text)) {
			Entity complete = EntityManager.getInstance().createRoot(text);
			EntityManager.getInstance().saveRoot(complete);
			EntityManager.getInstance().sortRoots(AppContext.getInstance().getSetting().getRootSortOrder());
		}
	}
}

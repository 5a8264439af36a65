/*
 * Applies text confirmed in the rename dialog to the activity's selected root when it is not
 * blank, re-sorts the roots by the configured order and records the root's tag in currentTag.
 */
package com.ql.mindnote;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.tool.StringUtils;

class RenameRootCallback implements EntityDialog.OnTextConfirmedListener {

	final RenameRootRunnable parent;

	RenameRootCallback(RenameRootRunnable renameRootRunnable) {
		parent = renameRootRunnable;
	}

	@Override
	public void onTextConfirmed(String text) {
		if (!StringUtils.isBlank(text)) {
			EntityManager.getInstance().setEntityContent(parent.outer.outer.activity.selectedEntity, text);
			EntityManager.getInstance().sortRoots(AppContext.getInstance().getSetting().getRootSortOrder());
			// ScrollToTagRunnable later reads currentTag, so after the re-sort the list can scroll
			// back to the renamed root.
			parent.outer.outer.activity.currentTag = parent.outer.outer.activity.selectedEntity.getTag();
		}
	}
}

package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

/**
 * Expand-all and collapse-all of the document screen: every top entry with all its descendants.
 */
class ListController {

	void expand() {
		setAllUnfold(true);
	}

	void collapse() {
		setAllUnfold(false);
	}

	private void setAllUnfold(boolean unfold) {
		for (Entity top : EntityManager.getInstance().getCurrentRootChildren()) {
			EntityManager.getInstance().unfoldEntity(top, unfold, true);
		}
	}
}

/*
 * Smoothly scrolls the root list to the root whose tag is the activity's currentTag, found as a
 * child of the root container; nothing happens when currentTag is blank.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.StringUtils;

class ScrollToTagRunnable implements Runnable {

	final RootListChangeListener parent;

	ScrollToTagRunnable(RootListChangeListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (!StringUtils.isBlank(parent.activity.currentTag)) {
			Entity current = EntityManager.getInstance().findChild(
					EntityManager.getInstance().getRootContainer(),
					parent.activity.currentTag);
			// The scroll position is that root's index in rootEntities, the list
			// RootListChangeListener reloads.
			parent.activity.listView.smoothScrollToPosition(parent.activity.rootEntities.indexOf(current));
		}
	}
}

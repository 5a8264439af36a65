package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.ViewUtils;

class ToolbarVisibilityListener implements ViewUtils.SwipeListener {

	final EntityListActivity activity;

	ToolbarVisibilityListener(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVerticalSwipe(boolean isUp) {
		// Swiping up hides the toolbar; swiping down shows it.
		activity.setToolbarVisible(!isUp);
	}

	@Override
	public void onHorizontalSwipe(boolean isLeft) {
		// A left swipe hides and a right one shows: on a split tag the toolbar, otherwise (also
		// with no current entity) the operation bar.
		Entity current = EntityManager.getInstance().getCurrentEntity();
		if (current == null || !current.isSplitTag()) {
			activity.setOperationBarVisible(!isLeft);
		} else {
			activity.setToolbarVisible(!isLeft);
		}
	}
}

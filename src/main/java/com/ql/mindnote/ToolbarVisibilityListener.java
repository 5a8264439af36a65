package com.ql.mindnote;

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
	public void onHorizontalSwipe(boolean isRight) {
		// A right swipe hides: on a split tag the toolbar, otherwise the operation bar.
		if (!EntityManager.getInstance().getCurrentEntity().isSplitTag()) {
			activity.setOperationBarVisible(!isRight);
		} else {
			activity.setToolbarVisible(!isRight);
		}
	}
}

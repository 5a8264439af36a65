/*
 * Makes the activity's toolbar visible on any click gesture that ViewUtils reports; the motion
 * event itself is not read.
 */
package com.ql.mindnote;

import android.view.MotionEvent;

import com.ql.tool.ViewUtils;

class TouchShowToolbarListener implements ViewUtils.ClickListener {

	final EntityListActivity activity;

	TouchShowToolbarListener(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(MotionEvent e) {
		activity.setToolbarVisible(true);
	}
}

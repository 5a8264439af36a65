/*
 * Forwards a click to the activity's list controller to expand the list; the clicked view is
 * ignored.
 */
package com.ql.mindnote;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {

	final EntityListActivity activity;

	ExpandClickListener(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listController.expand();
	}
}

/*
 * Forwards a click to the activity's list controller, which collapses the list; the clicked view
 * is ignored.
 */
package com.ql.mindnote;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {

	final EntityListActivity activity;

	CollapseClickListener(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listController.collapse();
	}
}

/*
 * Shows the entity list and add button again and clears the activity's listHidden flag, so the
 * flag matches the visible views.
 */
package com.ql.mindnote;

import android.view.View;

class ShowListRunnable implements Runnable {
	final EntityListActivity activity;

	ShowListRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.entityList).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.add).setVisibility(View.VISIBLE);
		activity.listHidden = false;
	}
}

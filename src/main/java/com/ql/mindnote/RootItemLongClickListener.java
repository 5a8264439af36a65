/*
 * Starts select mode on a long-pressed root. It records the root as selectedEntity, starts the
 * action mode and highlights the row blue until RootActionModeCallback clears it.
 */
package com.ql.mindnote;

import android.view.View;
import android.widget.AdapterView;

class RootItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RootListActivity activity;

	RootItemLongClickListener(RootListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedEntity = activity.rootEntities.get(position);

		activity.selectMode = true;
		activity.startSupportActionMode(new RootActionModeCallback(this, view));
		view.setBackgroundColor(activity.getResources().getColor(R.color.blue2));
		// Returning true consumes the press, so no normal click follows.
		return true;
	}
}

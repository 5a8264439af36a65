/*
 * Looks up the add floating action button in the activity and turns its touch color change back
 * on, undoing DisableFabColorRunnable.
 */
package com.ql.mindnote;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;

class EnableFabColorRunnable implements Runnable {

	final EntityListActivity activity;

	EnableFabColorRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((FloatingActionButton) activity.findViewById(R.id.add)).setColorWhenTouch(true);
	}
}

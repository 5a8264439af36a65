/*
 * Looks up the add floating action button in the activity and turns off its touch color change;
 * EnableFabColorRunnable turns it back on.
 */
package com.ql.mindnote;

import com.faizmalkani.floatingactionbutton.FloatingActionButton;

class DisableFabColorRunnable implements Runnable {

	final EntityListActivity activity;

	DisableFabColorRunnable(EntityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		((FloatingActionButton) activity.findViewById(R.id.add)).setColorWhenTouch(false);
	}
}

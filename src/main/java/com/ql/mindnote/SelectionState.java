/*
 * Mutable holder for a selected flag, tied to one EntityListActivity.
 */
package com.ql.mindnote;

class SelectionState {

	boolean selected;

	final EntityListActivity activity;

	SelectionState(EntityListActivity activity) {
		this.activity = activity;
	}
}

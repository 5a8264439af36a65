/*
 * Marks a long press on the shared ViewUtils instance for its gesture handling.
 */
package com.ql.tool;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {
	final ViewUtils owner;

	LongClickListener(ViewUtils owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.longPressed = true;
		// False reports the long click as not handled.
		return false;
	}
}

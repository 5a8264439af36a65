/*
 * Hides the soft keyboard for the search panel's activity when run, by passing false to the device
 * helper's toggle.
 */
package com.ql.mindnote;

import com.ql.tool.DeviceUtil;

class HideSoftInputRunnable implements Runnable {
	final EntityListActivity.SearchPanel panel;

	HideSoftInputRunnable(EntityListActivity.SearchPanel searchPanel) {
		super();
		this.panel = searchPanel;
	}

	@Override
	public void run() {
		DeviceUtil.getInstance().toggleSoftInput(panel.activity, false);
	}
}

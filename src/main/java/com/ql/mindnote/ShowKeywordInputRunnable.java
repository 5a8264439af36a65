/*
 * Posted by SearchPanel.show right after the search bar is made visible; when the handler runs it,
 * DeviceUtil is asked to show the soft keyboard for the keyword field found under the stored view.
 */
package com.ql.mindnote;

import android.view.View;

import com.ql.mindnote.app.AppContext;
import com.ql.tool.DeviceUtil;

class ShowKeywordInputRunnable implements Runnable {
	final EntityListActivity.SearchPanel panel;
	private final View view;

	ShowKeywordInputRunnable(EntityListActivity.SearchPanel searchPanel, View view) {
		super();
		this.panel = searchPanel;
		this.view = view;
	}

	@Override
	public void run() {
		// Passes true for the keyword field; HideKeywordInputRunnable passes false.
		DeviceUtil.getInstance().toggleViewSoftInput(AppContext.getInstance().getContext(),
				view.findViewById(R.id.keyword), true);
	}
}

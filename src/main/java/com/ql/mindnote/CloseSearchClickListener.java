package com.ql.mindnote;

import android.view.View;

/**
 * Closes search through the searcher owned by the panel's activity.
 */
class CloseSearchClickListener implements View.OnClickListener {
	final EntityListActivity.SearchPanel panel;

	CloseSearchClickListener(EntityListActivity.SearchPanel searchPanel) {
		super();
		this.panel = searchPanel;
	}

	@Override
	public void onClick(View v) {
		panel.activity.searcher.closeSearch();
	}
}

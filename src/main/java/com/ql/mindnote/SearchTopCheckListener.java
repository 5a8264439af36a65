/*
 * Copies the checkbox state into the searcher's onlySearchTop flag and shows a short toast for the
 * new mode, using the onlySearchTop or searchAll text.
 */
package com.ql.mindnote;

import android.widget.CompoundButton;
import android.widget.Toast;

class SearchTopCheckListener implements CompoundButton.OnCheckedChangeListener {
	final EntityListActivity.SearchPanel panel;

	SearchTopCheckListener(EntityListActivity.SearchPanel searchPanel) {
		super();
		this.panel = searchPanel;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		panel.activity.searcher.onlySearchTop = isChecked;
		Toast.makeText(panel.activity,
				panel.activity.searcher.onlySearchTop ? R.string.onlySearchTop : R.string.searchAll, Toast.LENGTH_SHORT)
				.show();
	}
}

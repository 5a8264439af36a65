/*
 * Searches again with the trimmed keyword on click, passing true as the third argument as the
 * Enter key does, while the plain search button passes false.
 */
package com.ql.mindnote;

import android.view.View;
import android.widget.EditText;

class SearchNextClickListener implements View.OnClickListener {
	final EntityListActivity.SearchPanel panel;
	private final View view;

	SearchNextClickListener(EntityListActivity.SearchPanel searchPanel, View view) {
		super();
		this.panel = searchPanel;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		EditText edit = ((EditText) view.findViewById(R.id.keyword));
		panel.activity.searcher.search(edit.getText().toString().trim(), view, true);
	}
}

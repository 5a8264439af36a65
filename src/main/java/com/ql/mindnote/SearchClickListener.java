/*
 * Runs a search with the trimmed keyword text on click, passing false as the third argument where
 * the next button and the Enter key pass true.
 */
package com.ql.mindnote;

import android.view.View;
import android.widget.EditText;

class SearchClickListener implements View.OnClickListener {
	final EntityListActivity.SearchPanel panel;
	private final View view;

	SearchClickListener(EntityListActivity.SearchPanel searchPanel, View view) {
		super();
		this.panel = searchPanel;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		EditText text = (EditText) view.findViewById(R.id.keyword);
		panel.activity.searcher.search(text.getText().toString().trim(), view, false);
	}
}

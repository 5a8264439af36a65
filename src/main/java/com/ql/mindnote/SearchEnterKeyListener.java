/*
 * Starts a search with the trimmed keyword when Enter is pressed, using the same arguments as the
 * next button.
 */
package com.ql.mindnote;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class SearchEnterKeyListener implements View.OnKeyListener {
	final EntityListActivity.SearchPanel panel;
	private final View view;

	SearchEnterKeyListener(EntityListActivity.SearchPanel searchPanel, View view) {
		super();
		this.panel = searchPanel;
		this.view = view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Only ACTION_DOWN searches, so one Enter press runs one search; the up event and
			// other keys return false and pass on.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				EditText edit = ((EditText) view.findViewById(R.id.keyword));
				panel.activity.searcher.search(edit.getText().toString().trim(), view, true);
				handled = true;
			}
		}
		return handled;
	}
}

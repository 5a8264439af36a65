/*
 * When the watched view loses focus, posts a HideKeywordInputRunnable to the app handler, so the
 * keyword field's soft input is hidden later rather than inside the focus callback.
 */
package com.ql.mindnote;

import android.view.View;

import com.ql.mindnote.app.AppContext;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
	final EntityListActivity.SearchPanel panel;
	private final View view;

	SearchFocusChangeListener(EntityListActivity.SearchPanel searchPanel, View view) {
		super();
		this.panel = searchPanel;
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus)
			AppContext.getInstance().getHandler().post(new HideKeywordInputRunnable(this, view));
	}
}

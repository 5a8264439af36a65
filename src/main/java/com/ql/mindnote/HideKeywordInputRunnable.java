package com.ql.mindnote;

import android.view.View;

import com.ql.mindnote.app.AppContext;
import com.ql.tool.DeviceUtil;

class HideKeywordInputRunnable implements Runnable {
	final SearchFocusChangeListener listener;
	private final View view;

	HideKeywordInputRunnable(SearchFocusChangeListener searchFocusChangeListener, View view) {
		super();
		this.listener = searchFocusChangeListener;
		this.view = view;
	}

	@Override
	public void run() {
		// Passes false for the keyword field; ShowKeywordInputRunnable passes true for the same
		// field.
		DeviceUtil.getInstance().toggleViewSoftInput(AppContext.getInstance().getContext(),
				view.findViewById(R.id.keyword), false);
	}
}

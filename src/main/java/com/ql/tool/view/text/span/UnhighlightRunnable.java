package com.ql.tool.view.text.span;

import android.text.Spannable;

/**
 * Second step of the click highlight: it removes the background span HighlightRunnable laid over
 * the range.
 */
class UnhighlightRunnable implements Runnable {

		final HighlightRunnable highlightRunnable;
		
		UnhighlightRunnable(HighlightRunnable highlightRunnable){
			this.highlightRunnable=highlightRunnable;
		}

		@Override
		public void run() {
			Spannable text=(Spannable) highlightRunnable.span.textView.getText();
			text.removeSpan(highlightRunnable.bcs);
		}

	}

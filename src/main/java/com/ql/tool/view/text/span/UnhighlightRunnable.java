package com.ql.tool.view.text.span;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

/**
 * Second step of the click highlight: it lays a transparent background span over the range
 * HighlightRunnable colored.
 */
class UnhighlightRunnable implements Runnable {

		final HighlightRunnable highlightRunnable;
		
		UnhighlightRunnable(HighlightRunnable highlightRunnable){
			this.highlightRunnable=highlightRunnable;
		}

		@Override
		public void run() {
			Spannable span1=(Spannable) highlightRunnable.span.textView.getText();
			BackgroundColorSpan bcs=new BackgroundColorSpan(0x00000000);
			span1.setSpan(bcs, highlightRunnable.span.start, highlightRunnable.span.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

	}

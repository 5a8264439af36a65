/*
 * First step of the click highlight: lays a background span over the clicked range and schedules
 * UnhighlightRunnable 100 ms later, keeping the span in bcs so exactly it is removed; the text
 * must be Spannable.
 */
package com.ql.tool.view.text.span;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.ql.tool.app.AppContext;

class HighlightRunnable implements Runnable {
	
	final HighlightSpan span;
	BackgroundColorSpan bcs;
	
	HighlightRunnable(final HighlightSpan span){
		this.span=span;
	}

	@Override
	public void run() {
		Spannable text=(Spannable) span.textView.getText();
		bcs=new BackgroundColorSpan(0xff99cc00);
		text.setSpan(bcs, span.start, span.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		AppContext.getInstance().getHandler().postDelayed(new UnhighlightRunnable(this),100);
	}

}

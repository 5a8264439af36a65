/*
 * Clickable text range that flashes a highlight when tapped by posting HighlightRunnable to the
 * AppContext handler, which reads start, end and textView.
 */
package com.ql.tool.view.text.span;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ql.tool.app.AppContext;

public abstract class HighlightSpan extends ClickableSpan{
	
	
	int start;
	int end;
	TextView textView;
	
	public HighlightSpan(TextView view,int start,int end){
		this.textView = view;
		this.start=start;
		this.end=end;
	}

	@Override
	public void onClick(View v) {
		AppContext.getInstance().getHandler().post(new HighlightRunnable(this));
	}

}

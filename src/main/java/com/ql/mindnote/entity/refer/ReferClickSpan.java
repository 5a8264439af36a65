/*
 * Highlighted, clickable range over one reference in a TextView; a click keeps HighlightSpan's own
 * click handling and then passes this span's ReferInfo to the ReferClickListener that
 * refreshRefers supplied.
 */
package com.ql.mindnote.entity.refer;

import android.view.View;
import android.widget.TextView;

import com.ql.tool.view.text.span.HighlightSpan;

class ReferClickSpan extends HighlightSpan {
	final ReferEditor editor;
	private final ReferEditor.ReferClickListener listener;
	private final ReferEditor.ReferInfo info;
	ReferClickSpan(ReferEditor editor,TextView textView, int start, int end,ReferEditor.ReferClickListener listener, ReferEditor.ReferInfo info) {
		super(textView, start, end);
		this.editor = editor;
		this.listener = listener;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		listener.onReferClick(info);
	}

}

/*
 * Draws the refer_at icon over the "@" of a reference, bounded to 32 by 32 pixels with the
 * vertical alignment passed in; each getDrawable call loads a fresh drawable.
 */
package com.ql.mindnote.entity.refer;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;

class ReferIconSpan extends DynamicDrawableSpan {
	final ReferEditor editor;
	ReferIconSpan(ReferEditor editor,int verticalAlignment){
		super(verticalAlignment);
		this.editor = editor;
	}
	
	@Override
	public Drawable getDrawable() {
		Drawable drawable =AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.refer_at);
		drawable.setBounds(0, 0, 32, 32);
		return drawable;
	}
	
	
}

/*
 * EditText that forwards every selection or cursor change to one optional listener after the
 * platform has handled it.
 */
package com.ql.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NotifySelectionEditView extends EditText {
	
	private SelectionListener listener;

	public NotifySelectionEditView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NotifySelectionEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifySelectionEditView(Context context) {
		super(context);
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// With no listener, or after setListener(null), changes pass silently; a second
		// setListener replaces the first.
		if(listener!=null){
			listener.onSelectionChanged(selStart, selEnd);
		}
	}
	
	public interface SelectionListener{
		public void onSelectionChanged(int selStart, int selEnd);
	}
	
	public void setListener(SelectionListener listener){
		this.listener=listener;
	}
	
	
}

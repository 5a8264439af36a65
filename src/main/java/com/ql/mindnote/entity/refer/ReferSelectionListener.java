/*
 * Selection listener that attach installs on the edit view; it ignores every selection change.
 */
package com.ql.mindnote.entity.refer;

import com.ql.tool.view.NotifySelectionEditView;

class ReferSelectionListener implements NotifySelectionEditView.SelectionListener {
	final ReferEditor editor;
	ReferSelectionListener(ReferEditor editor){
		this.editor= editor;
	}
	
	
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		//选区变化时不做处理
	}

}

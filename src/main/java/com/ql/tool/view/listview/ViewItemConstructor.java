/*
 * Binder that makes each row's root view swallow touches, then delegates to the list's
 * itemConstructor; running second lets the delegate replace that listener, and its errors are
 * printed.
 */
package com.ql.tool.view.listview;

import android.annotation.SuppressLint;

@SuppressLint("ClickableViewAccessibility")
class ViewItemConstructor extends EntityAdapter.ItemConstructor {
	
	final MyListView view;
	
	ViewItemConstructor(MyListView view){
		this.view = view;
	}
	
	@Override
	public void bind(final EntityAdapter.ViewHolder holder, final Object entity) {
		try{
			
			holder.getRootView().setOnTouchListener(new ItemTouchBlocker(this));
			
			view.itemConstructor.bind(holder, entity);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
}

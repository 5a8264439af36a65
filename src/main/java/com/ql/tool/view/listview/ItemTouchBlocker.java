/*
 * Touch listener that marks every event on its view as handled, so that view's own touch and click
 * handling never runs.
 */
package com.ql.tool.view.listview;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchBlocker implements View.OnTouchListener {
	private final ViewItemConstructor binder;

	ItemTouchBlocker(ViewItemConstructor binder){
		this.binder = binder;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}

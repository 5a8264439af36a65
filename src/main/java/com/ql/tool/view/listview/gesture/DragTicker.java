/*
 * Drives a drag by calling updateDrag and then re-posting itself every 10 ms, until
 * ListDragHandler.onTouchUp removes it.
 */
package com.ql.tool.view.listview.gesture;

import com.ql.tool.app.AppContext;

class DragTicker implements Runnable {
    final ListDragHandler owner;

    DragTicker(ListDragHandler owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.updateDrag();
        AppContext.getInstance().getHandler().postDelayed(owner.ticker, 10L);

    }
}

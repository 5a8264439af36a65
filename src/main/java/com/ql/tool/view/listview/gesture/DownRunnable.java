/*
 * Runs the start of a drag when the handler gets to it. It records the touch point and finds which
 * row is being dragged. It seeds the owner's swap bounds and the row's geometry, tells the
 * listener the item was picked up, and starts the DragTicker loop.
 */
package com.ql.tool.view.listview.gesture;

import android.widget.ListView;

import com.ql.tool.ViewUtils;
import com.ql.tool.app.AppContext;
import com.ql.tool.view.listview.EntityAdapter;

class DownRunnable implements Runnable {
    final ListDragHandler owner;
    private final float x;
    private final float y;

    DownRunnable(ListDragHandler owner, float x, float y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        owner.rawX = x;
        owner.rawY = y;
        float[] local = ViewUtils.getInstance().toLocalCoords(owner.listView, x, y);
        // A position returned by onDragStart wins. Only when it is INVALID_POSITION is the row
        // under the touch used.
        if (owner.referencePosition == ListView.INVALID_POSITION)
            owner.referencePosition = owner.listView.pointToPosition((int) local[0], (int) local[1]);
        if (owner.referencePosition != ListView.INVALID_POSITION) {
            owner.upPosition = owner.referencePosition;
            owner.downPosition = owner.referencePosition;
            owner.lastDelta = 0;
            owner.direction = ListView.INVALID_POSITION;
            owner.entity = owner.listView.getAdapter().getItem(owner.referencePosition);
            EntityAdapter.ViewHolder holder = (EntityAdapter.ViewHolder) owner.listView.getChildAt(owner.referencePosition - owner.listView.getFirstVisiblePosition()).getTag();
            // This is the finger's distance below the row's top. For example, local y 130 on a row
            // whose top is 100 gives 30, and updateDrag subtracts it to place the row.
            owner.touchOffsetY = local[1] - holder.getRootView().getTop();
            owner.itemHeight = holder.getRootView().getHeight();
            if (owner.listener != null) {
                System.out.println("down");
                System.out.println("e:" + owner.entity);
                System.out.println("position:" + owner.referencePosition);
                owner.listener.onDragItem(holder, owner.entity, owner.referencePosition, owner.listView, x, y);
            }
            // Clearing firstMove stops later moves seen in onInterceptTouch from posting the start
            // again.
            owner.firstMove = false;
        }
        // The ticker is posted even when no row was found under the touch.
        AppContext.getInstance().getHandler().post(owner.ticker);
    }
}

/*
 * Polls for a long press on the item under the finger. Posted on ACTION_DOWN, it re-checks every
 * 100 ms. Once the press reaches 700 ms with no move direction set, it notifies the long-hold
 * listener a single time and marks the touch intercepted.
 */
package com.ql.tool.view.listview.gesture;

import com.ql.tool.app.AppContext;
import com.ql.tool.view.listview.MyListView;

class LongHoldRunnable implements Runnable {
    final ItemClickHandler owner;

    LongHoldRunnable(ItemClickHandler owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        if (owner.longHoldTriggered == false && owner.pressedItem != null && owner.direction == MyListView.INVALID_POSITION) {
            if (System.currentTimeMillis() - owner.pressTime >= 700) {
                owner.longHoldTriggered = true;
                if (owner.longHoldListener != null) {
                    System.out.println("trigger long hold");
                    owner.longHoldListener.onLongHold(owner.pressedHolder, owner.pressedItem, owner.rawX, owner.rawY, owner.listView);
                }
                // avoid touch up event when long press
                owner.intercepted = true;
            } else {
                // Polling stops once a move sets direction, the item is cleared, or
                // ItemClickHandler removes this runnable on move or up.
                AppContext.getInstance().getHandler().postDelayed(owner.longHoldChecker, 100);
            }
        }
    }
}

/*
 * Posted by ItemClickHandler 200 ms after a press. It calls onPressDelayed with the owner's
 * current pressed item, unless a double tap has since set handled.
 */
package com.ql.tool.view.listview.gesture;

class DelayedClickRunnable implements Runnable {
    final ItemClickHandler owner;
    private final boolean wasSelected;

    DelayedClickRunnable(ItemClickHandler owner, boolean wasSelected) {
        this.owner = owner;
        this.wasSelected = wasSelected;
    }

    @Override
    public void run() {
        if (owner.handled == false) {
            owner.actionListener.onPressDelayed(owner.pressedHolder, owner.pressedItem, owner.listView, wasSelected);
        }
    }
}

/*
 * Turns a single tap on the action list into a panel step. The tapped item opens its children as
 * the next level if it has any, or else runs as an action. Either way it then becomes the panel's
 * current item.
 */
package com.ql.mindnote.entity.action;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ql.mindnote.entity.action.ActionConfig.Item;

class ActionGestureListener extends GestureDetector.SimpleOnGestureListener
{

    ActionGestureListener(ActionTouchListener actionTouchListener)
    {
        this.touchListener = actionTouchListener;
    }

    final ActionTouchListener touchListener;

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        View v = touchListener.panel.actionList.findChildViewUnder(e.getX(), e.getY());
        int position = touchListener.panel.actionList.getChildAdapterPosition(v);
        // A tap where no item lies (no child, so no position) runs nothing.
        if (position == RecyclerView.NO_POSITION)
        {
            return false;
        }
        Item item = touchListener.panel.items.get(position);
        if (!item.getChildren().isEmpty())
        {
            touchListener.panel.showItems(item.getChildren());
        }
        else
        {
            touchListener.panel.executeAction(item);
        }

        // For a leaf, executeAction has already called hide, which cleared the current item; this
        // line sets it to the tapped item again.
        touchListener.panel.setCurrentItem(item);
        return true;
    }
}

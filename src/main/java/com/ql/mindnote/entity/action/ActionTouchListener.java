/*
 * Feeds the action list's touch events to a GestureDetector so taps reach ActionGestureListener,
 * without taking the events from the RecyclerView.
 */
package com.ql.mindnote.entity.action;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ql.mindnote.app.AppContext;

class ActionTouchListener implements RecyclerView.OnItemTouchListener
{
    ActionTouchListener(ActionPanel panel)
    {
        this.panel = panel;
        detector = new GestureDetector(AppContext.getInstance().getContext(), new ActionGestureListener(this));
    }
    
    GestureDetector detector;
    
    final ActionPanel panel;
    
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }
    
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        detector.onTouchEvent(e);
        // Returning false leaves every event with the RecyclerView, so its own scrolling keeps
        // working and onTouchEvent below is never called.
        return false;
    }
    
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
    }
    
}

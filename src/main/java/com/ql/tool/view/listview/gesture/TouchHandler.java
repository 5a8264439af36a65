/*
 * Base contract for list touch handlers. Subclasses answer intercept and touch events with one of
 * the three result codes, receive a press position through onTouchDown, and keep the handled view
 * in view.
 */
package com.ql.tool.view.listview.gesture;

import android.view.MotionEvent;
import android.view.View;

public abstract class TouchHandler {

    /**
     * Callers compare against these codes.
     */
    public static final int RESULT_CONSUMED = 0;
    public static final int RESULT_INTERCEPTED = 1;
    public static final int RESULT_IGNORED = 2;
    protected View view;

    public abstract int onInterceptTouch(MotionEvent motionevent);

    public View getView() {
        return view;
    }

    public abstract void onTouchDown(float x, float y);

    public void setView(View view) {
        this.view = view;
    }

    public abstract int onTouchEvent(MotionEvent motionevent);
}

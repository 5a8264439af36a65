package com.ql.tool.view.listview.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Base for list gesture handlers. onInterceptTouch and onTouchEvent return one of the result codes
 * below.
 */
public abstract class TouchHandler {

    /**
     * Callers compare against these codes, which the static block sets to 0, 1 and 2.
     */
    public static int RESULT_CONSUMED;
    public static int RESULT_INTERCEPTED;
    public static int RESULT_IGNORED;
    /**
     * Subclasses set this to the list they handle.
     */
    protected View view;

    static {
        RESULT_CONSUMED = 0;
        RESULT_INTERCEPTED = 1;
        RESULT_IGNORED = 2;
    }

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

package com.ql.tool.view.listview.gesture;

import android.view.MotionEvent;

import com.ql.tool.app.AppContext;
import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.EntityAdapter.ViewHolder;
import com.ql.tool.view.listview.MyListView;

/**
 * A touch handler to handle a general click action in list view.
 * <p/>
 * It provides tap actions and also swipe action.
 */
public class ItemClickHandler extends TouchHandler {

    /**
     * This is null when DOWN landed outside any row, and then moves and taps are ignored.
     */
    Object pressedItem;
    EntityAdapter.ViewHolder pressedHolder;
    float rawX;
    float rawY;
    /**
     * Set by a direction-locked move, an accepted drag, or a long hold. It makes onInterceptTouch
     * return RESULT_CONSUMED, and the next DOWN resets it.
     */
    boolean intercepted;
    boolean longHoldTriggered;

    long pressTime;
    /**
     * 0 is horizontal and 1 is vertical, locked at the first move past 10 px. Any value other than
     * INVALID_POSITION means the release is not a tap.
     */
    int direction = MyListView.INVALID_POSITION;

    private float downX;
    private float downY;
    private boolean swiped;

    MyListView listView;
    Runnable longHoldChecker;
    /**
     * The item which is last pressed.
     */
    private Object lastItem;

    private long lastTapTime;
    /**
     * DelayedClickRunnable reads this 200 ms later to skip onPressDelayed once a double tap was
     * handled.
     */
    boolean handled;
    private Object lastTappedItem;
    private boolean doubleTapEnabled = true;

    private SwipeListener swipeListener;
    private ItemFilter filter;
    TouchActionListener actionListener;
    LongHoldListener longHoldListener;

    /**
     * Touch handler to handle general actions for a list view.
     */
    public ItemClickHandler(MyListView listView, SwipeListener swipeListener, ItemFilter filter, TouchActionListener actionListener,
                            LongHoldListener longHoldListener) {
        this.listView = listView;
        this.swipeListener = swipeListener;
        this.filter = filter;
        this.actionListener = actionListener;
        this.longHoldListener = longHoldListener;
        longHoldChecker = new LongHoldRunnable(this);
    }

    @Override
    public int onInterceptTouch(MotionEvent event) {
        int action = event.getAction();
        view = listView;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // A move or release cancels the pending long-hold poll. The action is unmasked
                // here.
                AppContext.getInstance().getHandler().removeCallbacks(longHoldChecker);
                break;
        }
        return intercepted ? RESULT_CONSUMED : RESULT_IGNORED;
    }

    @Override
    public void onTouchDown(float x, float y) {
    }

    @Override
    public int onTouchEvent(MotionEvent event) {

        rawX = event.getRawX();
        rawY = event.getRawY();

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view = listView;
                // Uses list-local coordinates, unlike the raw values used for movement.
                int position = listView.pointToPosition((int) event.getX(), (int) event.getY());

                if (position != MyListView.INVALID_POSITION) {
                    pressedItem = listView.getAdapter().getItem(position);
                    pressedHolder = (EntityAdapter.ViewHolder) listView.getChildAt(position - listView.getFirstVisiblePosition()).getTag();
                } else {
                    pressedItem = null;
                    pressedHolder = null;
                }

                intercepted = false;
                downX = event.getRawX();
                downY = event.getRawY();
                pressTime = System.currentTimeMillis();
                swiped = false;
                direction = MyListView.INVALID_POSITION;
                longHoldTriggered = false;
                // LongHoldRunnable polls from now on every 100 ms until the press reaches 700 ms.
                AppContext.getInstance().getHandler().post(longHoldChecker);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within 10 px of the down point are slop.
                if (pressedItem != null && (Math.abs(rawX - downX) > 10 || Math.abs(rawY - downY) > 10)) {
                    // avoid small offset
                    if (direction == MyListView.INVALID_POSITION) {
                        // check touch move direction.
                        direction = Math.abs(rawX - downX) > Math.abs(rawY - downY) ? 0 : 1;
                    }
                    if (direction == 0) {
                        // move horizontal
                        if (longHoldTriggered == false && swiped == false && Math.abs(rawX - downX) - Math.abs(rawY - downY) > 20 && System.currentTimeMillis() - pressTime < 150.0F) {
                            swiped = true;
                            if (swipeListener != null && pressedItem != null) {
                                swipeListener.onSwipe(rawX - downX < 0, pressedHolder, pressedItem, listView);
                            }
                        }
                        // Every move after a horizontal lock is intercepted, whether or not it
                        // swiped.
                        intercepted = true;
                        return TouchHandler.RESULT_INTERCEPTED;
                        // when on swiping, do not check if the list is moved.
                    } else if (filter.acceptDrag(listView, pressedItem)) {
                        intercepted = true;
                        return TouchHandler.RESULT_INTERCEPTED;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedItem != null) {
                    if (direction != MyListView.INVALID_POSITION) {
                        // a moved touch is not treated as a tap.
                    } else if (actionListener != null && pressedItem != null) {
                        // check for double click.
                        handled = false;
                        // This is an identity comparison against the previous tap's entity.
                        if (lastTappedItem == pressedItem) {
                            /*
                             * when last tapped item is this item, check the last tap time.
                             */
                            long dt = System.currentTimeMillis() - lastTapTime;
                            // 200 ms is both the double-tap window and the delay before
                            // onPressDelayed.
                            if (dt < 200) {
                                /*
                                 * If last touched item is the same as the touched item now and this
                                 * time is short enough (less than 200 ms), treat it as a double
                                 * click on this item.
                                 */
                                if (dt < 200) {
                                    // When doubleTapEnabled is false, canDoubleTap is not asked.
                                    // Clearing lastTappedItem makes a third tap start a new pair.
                                    if (doubleTapEnabled == false || actionListener.canDoubleTap()) {
                                        handled = true;
                                        lastTappedItem = null;
                                        actionListener.onDoubleTap(pressedHolder, pressedItem, listView);
                                    }
                                } else {
                                    /*
                                     * Else, treat it as a regular single click action.
                                     */
                                    if (doubleTapEnabled == false || actionListener.canSingleTap()) {
                                        handled = true;
                                        lastTappedItem = null;
                                        actionListener.onSingleTap(pressedHolder, pressedItem, listView);
                                    }
                                }
                            }
                        }
                        // Reached by a first tap, or by a second tap that was not handled as a
                        // double.
                        if (handled == false) {
                            lastTappedItem = pressedItem;
                            lastTapTime = System.currentTimeMillis();
                            actionListener.onPress(pressedHolder, pressedItem, listView);
                            // This is true only when a different item was pressed before. The
                            // first press ever, or a repeat of the same item, gives false and
                            // schedules the delayed click.
                            doubleTapEnabled = lastItem != null && lastItem != pressedItem;
                            // true if an item was pressed before.
                            boolean lastTapped = lastItem != null;
                            if (doubleTapEnabled == false) {
                                // call an async event to handle click actions when on single tap
                                // delay.

                                AppContext.getInstance().getHandler().postDelayed(new DelayedClickRunnable(this, lastTapped), 200);
                            }
                            lastItem = pressedItem;
                        }
                    }
                }
                AppContext.getInstance().getHandler().removeCallbacks(longHoldChecker);
                break;
        }
        // DOWN, UP and unintercepted moves all let the list keep the event.
        return TouchHandler.RESULT_IGNORED;
    }

    /**
     * The action listener for actions on the entity list view.
     */
    public interface TouchActionListener {
        /**
         * Return true if let the main handler handles the doubleTap event.
         */
        boolean canDoubleTap();

        /**
         * Return true if let the main handler handles the singleTap event.
         */
        boolean canSingleTap();

        /**
         * When single tap holds, DoubleTap does not disturb, this callback will be triggered
         */
        void onSingleTap(ViewHolder viewHolder, Object entity, MyListView listView);

        /**
         * When this item is double tapped.
         */
        void onDoubleTap(ViewHolder viewHolder, Object entity, MyListView listView);

        /**
         * Called when the press action occurs on an item. The implements may not care if there is a
         * double tap recognition occurs for the listener can still handle the singleTap event.
         */
        void onPress(ViewHolder viewHolder, Object entity, MyListView listView);

        /**
         * Triggered after a short delay following a press when no double tap has handled it.
         *
         * @param wasSelected true if an item was pressed before this press.
         */
        void onPressDelayed(ViewHolder viewHolder, Object entity, MyListView listView, boolean wasSelected);

    }

    public interface SwipeListener {
        /**
         * Called when an item is swiped; swipeLeft tells the direction.
         */
        void onSwipe(boolean swipeLeft, EntityAdapter.ViewHolder viewHolder, Object entity, MyListView listView);
    }

    public interface LongHoldListener {
        /**
         * The long hold listener to accept holding action.
         */
        void onLongHold(ViewHolder viewHolder, Object entity, float rawX, float rawY, MyListView listView);

    }

    /**
     * Decides whether a vertical move on entity is taken over by this handler instead of
     * scrolling.
     */
    public interface ItemFilter {
        boolean acceptDrag(MyListView listView, Object entity);
    }
}

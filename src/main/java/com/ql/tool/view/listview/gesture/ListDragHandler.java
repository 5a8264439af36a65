/*
 * Turns a touch gesture on the list into a row drag. A down event, or a move before any start,
 * posts DownRunnable, which picks the row and starts DragTicker. Each tick runs updateDrag, which
 * clamps the finger to the visible rows, finds the rows under the dragged row's edges, asks the
 * listener to swap the entity step by step, and reports the offset. Up stops the ticker and ends
 * the drag.
 */
package com.ql.tool.view.listview.gesture;

import android.view.MotionEvent;
import android.widget.ListView;

import com.ql.tool.Logger;
import com.ql.tool.ViewUtils;
import com.ql.tool.app.AppContext;
import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;

public class ListDragHandler extends TouchHandler {

    Object entity;
    float rawX;
    float rawY;
    /**
     * Adapter index of the dragged entity's row, re-read from getUnderlyingEntities before each
     * swap.
     */
    int referencePosition = ListView.INVALID_POSITION;
    /**
     * upPosition and downPosition bound the rows the dragged row's top and bottom edges have
     * covered. An edge reaching a row beyond either bound starts a swap.
     */
    int upPosition = ListView.INVALID_POSITION;
    int downPosition = ListView.INVALID_POSITION;
    /**
     * 0 after an upward crossing, 1 after a downward one, INVALID_POSITION before any.
     */
    int direction = ListView.INVALID_POSITION;
    float lastDelta;

    MyListView listView;
    DragListener listener;

    /**
     * Finger distance below the dragged row's top, so rawY - touchOffsetY is that row's top in
     * window coordinates.
     */
    float touchOffsetY;
    int itemHeight;

    /**
     * True until DownRunnable picks a row; onTouchUp sets it back for the next gesture.
     */
    boolean firstMove = true;
    Runnable ticker = new DragTicker(this);

    /**
     * Drag handler for an entity list.
     */
    public ListDragHandler(MyListView listView, DragListener dragListener) {
        this.listView = listView;
        this.listener = dragListener;
    }

    /**
     * Does nothing until an entity is set. It reads getChildAt(0) and the child at
     * referencePosition, so those rows must be visible.
     */
    final void updateDrag() {
        if (entity != null) {

            // Clamps the dragged row's top between the window y of the first and last visible
            // children, moving rawY so the finger stays touchOffsetY below it.
            if (rawY - touchOffsetY < ViewUtils.getInstance().getOffsetInWindow(listView.getChildAt(0))[1]) {
                //touch too high
                System.out.println("touch is too high");
                rawY = ViewUtils.getInstance().getOffsetInWindow(listView.getChildAt(0))[1] + touchOffsetY;
            } else if (rawY - touchOffsetY > ViewUtils.getInstance().getOffsetInWindow(listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()))[1]) {
                System.out.println("touch is too low");
                rawY = ViewUtils.getInstance().getOffsetInWindow(listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()))[1] + touchOffsetY;
            }

            // delta is how far the dragged row's top sits from the reference row's top, and it is
            // negative when above.
            float delta = rawY - touchOffsetY - ViewUtils.getInstance().getOffsetInWindow(listView.getChildAt(referencePosition - listView.getFirstVisiblePosition()))[1];
            int nextPosition = ListView.INVALID_POSITION;

            float[] local = ViewUtils.getInstance().toLocalCoords(listView, rawX, rawY);
            // Rows under the dragged row's top and bottom edges. For example, local y 130,
            // touchOffsetY 30 and itemHeight 60 test y 100 and y 160.
            int topPosition = listView.pointToPosition((int) local[0], (int) (local[1] - touchOffsetY));
            int bottomPosition = listView.pointToPosition((int) local[0], (int) (local[1] - touchOffsetY + itemHeight));

            boolean checkLastDelta = true;
            if (topPosition != ListView.INVALID_POSITION && topPosition < upPosition) {
                System.out.println("up move:");
                upPosition = topPosition;
                nextPosition = topPosition;
                if (bottomPosition != ListView.INVALID_POSITION)
                    downPosition = bottomPosition;
                direction = 0;
            } else if (bottomPosition != ListView.INVALID_POSITION && bottomPosition > downPosition) {
                System.out.println("down move:");
                downPosition = bottomPosition;
                nextPosition = bottomPosition;
                if (topPosition != ListView.INVALID_POSITION)
                    upPosition = topPosition;
                direction = 1;
            } else {
                // No new row was crossed. A shrinking offset means the drag turned back toward the
                // reference row, so the target switches to the opposite bound.
                if (Math.abs(delta) < Math.abs(lastDelta)) {
                    System.out.println("move direction change");
                    // Smaller changes count as jitter and lastDelta is kept. With lastDelta 40, a
                    // delta of 37 is ignored, but a later 34 counts as a reversal.
                    if (Math.abs(delta - lastDelta) >= 5) {// ignore changes smaller than 5 pixels
                        System.out.println("direction change check");
                        switch (direction) {
                            case 0:
                                System.out.println("from up to down");
                                nextPosition = downPosition;
                                if (topPosition != ListView.INVALID_POSITION)
                                    upPosition = topPosition;
                                direction = 1;
                                break;
                            case 1:
                                System.out.println("from down to up");
                                nextPosition = upPosition;
                                if (bottomPosition != ListView.INVALID_POSITION)
                                    downPosition = bottomPosition;
                                direction = 0;
                                break;
                        }
                    } else {
                        checkLastDelta = false;
                    }
                }
            }

            // down is true only for direction 0, the upward case above, and it makes swaps go
            // toward lower indices.
            boolean down = false;
            if (direction == 0) {
                down = true;
            }

            if (nextPosition != ListView.INVALID_POSITION) {
                System.out.println("nextPosition:" + nextPosition);
                Logger.instance.log("now referentity position:" + listView.getUnderlyingEntities().indexOf(entity));
                if (listener != null) {
                    // One row is swapped per onExchange. The loop ends only when the index read
                    // before a swap equals endPosition, so onExchange must move the entity in
                    // getUnderlyingEntities. For example, an entity at 5 moving up to 3 has
                    // endPosition 4, so it swaps with 4 and then with 3.
                    int endPosition = nextPosition + (down ? 1 : -1);
                    do {
                        referencePosition = listView.getUnderlyingEntities().indexOf(entity);
                        int nextIndex = referencePosition + (down ? -1 : 1);
                        Object nextEntity = listView.getAdapter().getItem(nextIndex);
                        EntityAdapter.ViewHolder nextHolder = (EntityAdapter.ViewHolder) listView.getChildAt(nextIndex - listView.getFirstVisiblePosition()).getTag();
                        System.out.println("exchange");
                        System.out.println("entity:" + entity);
                        System.out.println("next e:" + nextEntity);
                        System.out.println("next position:" + nextIndex);
                        listener.onExchange(nextHolder, nextEntity, nextIndex, down, listView);
                    } while (referencePosition != endPosition);
                }
            }

            if (listener != null) {

                // Recomputed because the swaps may have moved referencePosition.
                float offsetY = rawY - touchOffsetY - ViewUtils.getInstance().getOffsetInWindow(listView.getChildAt(referencePosition - listView.getFirstVisiblePosition()))[1];
                if (checkLastDelta) {
                    lastDelta = offsetY;
                }
                listener.onDragMove(offsetY, referencePosition, down, listView, rawX, rawY);
            }

        }
    }

    /**
     * The listener's start position is taken at once. DownRunnable runs later and falls back to
     * the row under the touch.
     */
    private void postTouchDown(float x, float y) {
        if (listener != null) {
            referencePosition = listener.onDragStart(listView);
        }
        AppContext.getInstance().getHandler().post(new DownRunnable(this, x, y));
    }

    /**
     * Resets firstMove and stops the ticker. onDragEnd fires only when an entity has been set.
     */
    private void onTouchUp() {
        firstMove = true;
        AppContext.getInstance().getHandler().removeCallbacks(ticker);
        if (entity != null && listener != null) {
            listener.onDragEnd(listView);
        }
    }

    /**
     * Stores the raw point on every event for the ticker to read. A move while firstMove is still
     * true posts the start again, and every event is reported as consumed.
     */
    @Override
    public int onInterceptTouch(MotionEvent event) {
        int action = event.getAction();

        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                postTouchDown(rawX, rawY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstMove)
                    postTouchDown(rawX, rawY);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }

        return TouchHandler.RESULT_CONSUMED;
    }

    @Override
    public void onTouchDown(float x, float y) {
        postTouchDown(x, y);
    }

    /**
     * Only ACTION_UP is handled here, and rawX and rawY are not updated.
     */
    @Override
    public int onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        return TouchHandler.RESULT_CONSUMED;
    }
}

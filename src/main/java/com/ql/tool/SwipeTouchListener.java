/*
 * Touch listener that sorts each gesture on lift into a horizontal swipe, a vertical swipe or a
 * click. It also runs optional callbacks on down and up and can clear the shared long-press flag
 * of its ViewUtils.
 */
package com.ql.tool;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
	final ViewUtils owner;
	private final Runnable onDown;
	private final boolean resetLongPress;
	private final ViewUtils.SwipeListener swipeListener;
	private final ViewUtils.ClickListener clickListener;
	private final Runnable onUp;
	 /**
	  * Returned from every onTouch call, so it decides whether the view consumes each event.
	  */
	 private final boolean consumed;
	private PointF downPoint;
	private float startRawX;
	private float startRawY;
	private long downTime;
	private PointF movePoint;

	SwipeTouchListener(ViewUtils owner, Runnable onDown, boolean resetLongPress, ViewUtils.SwipeListener swipeListener, ViewUtils.ClickListener clickListener, Runnable onUp, boolean consumed) {
		this.owner = owner;
		this.onDown = onDown;
		this.resetLongPress = resetLongPress;
		this.swipeListener = swipeListener;
		this.clickListener = clickListener;
		this.onUp = onUp;
		this.consumed = consumed;
		downPoint = new PointF();
		movePoint = new PointF();
	}

	private void setMidpoint(PointF pointF, MotionEvent event) {
		// Needs at least two pointers.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		pointF.set(x / 2, y / 2);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so a second finger going down matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downPoint.set(event.getX(), event.getY());
			// Raw screen coordinates are used so the motion is measured the same even if the view
			// itself moves.
			startRawX = event.getRawX();
			startRawY = event.getRawY();
			downTime = System.currentTimeMillis();
			if (onDown != null)
				onDown.run();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			setMidpoint(movePoint, event);
			break;
		case MotionEvent.ACTION_UP:
			// 修正是否是长按的标识
			if (resetLongPress) {
				owner.longPressed = false;
			}
			float endRawX = event.getRawX();
			float endRawY = event.getRawY();
			// When |dx| equals |dy| the gesture is handled as vertical.
			if (Math.abs(endRawX - startRawX) > Math.abs((endRawY - startRawY))) {// 水平滑动
				// A swipe needs over 20 px within 500 ms: dx -50 and dy 10 in 300 ms gives
				// onHorizontalSwipe(true), left. Without a swipe listener the gesture is reported
				// as a click instead.
				if ((Math.abs(endRawX - startRawX)) > 20 && (System.currentTimeMillis() - downTime) < 500 && swipeListener != null) {
					swipeListener.onHorizontalSwipe((endRawX - startRawX) < 0);
				} else {
					if (clickListener != null) {
						clickListener.onClick(event);
					}
				}
			} else {// 垂直滑动
				// Unlike the horizontal branch, a qualifying vertical swipe without a swipe
				// listener reports nothing, not even a click.
				if ((Math.abs(endRawY - startRawY)) > 20 && (System.currentTimeMillis() - downTime) < 500) {
					if (swipeListener != null) {
						swipeListener.onVerticalSwipe((endRawY - startRawY) < 0);
					}
				} else {
					if (clickListener != null) {
						clickListener.onClick(event);
					}
				}
			}
			if (onUp != null)
				onUp.run();
			break;
		default:
			break;
		}
		// Every event, including ignored ones, redraws the view.
		view.invalidate();
		return consumed;
	}
}

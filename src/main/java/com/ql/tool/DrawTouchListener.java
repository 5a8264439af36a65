/*
 * Draws finger strokes onto a canvas backed by the view's background bitmap and tracks each
 * stroke's bounding box. A stroke's start and end go to the TouchCaptureListener, which
 * ScribbleTask uses to schedule its capture. The path is never reset, so each redraw paints all
 * strokes since this listener was installed.
 */
package com.ql.tool;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

class DrawTouchListener implements View.OnTouchListener {
	final ViewUtils owner;
	private final Path path;
	private final ViewUtils.TouchCaptureListener listener;
	private final View view;
	private final Canvas pathCanvas;
	private final Paint paint;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	private float lastX;
	private float lastY;

	DrawTouchListener(ViewUtils owner, Path path, ViewUtils.TouchCaptureListener listener, View view, Canvas pathCanvas, Paint paint) {
		this.owner = owner;
		this.path = path;
		this.listener = listener;
		this.view = view;
		this.pathCanvas = pathCanvas;
		this.paint = paint;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true below keeps MOVE and UP events coming after DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			minX = maxX = lastX;
			minY = maxY = lastY;
			path.moveTo(lastX, lastY);
			if (listener != null) {
				listener.onTouchStart(view);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float currentY = event.getY();
			// The box takes in every move point, even those too close to be drawn.
			if (currentX > maxX) {
				maxX = currentX;
			}
			if (currentX < minX) {
				minX = currentX;
			}
			if (currentY > maxY) {
				maxY = currentY;
			}
			if (currentY < minY) {
				minY = currentY;
			}
			float dx = Math.abs(currentX - lastX);
			float dy = Math.abs(currentY - lastY);
			// Moves under 4 px on both axes are skipped and the last point stays put: from
			// (10,10), a move to (12,13) draws nothing, and the next move is still measured from
			// (10,10).
			if (dx >= 4 || dy >= 4) {
				// Curving to the midpoint with the last point as control smooths the line between
				// sampled points.
				path.quadTo(lastX, lastY, (currentX + lastX) / 2, (currentY + lastY) / 2);
				lastX = currentX;
				lastY = currentY;
				pathCanvas.drawPath(path, paint);
				view.invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// The stroke ends at the last accepted point, not at the UP position.
			path.lineTo(lastX, lastY);
			pathCanvas.drawPath(path, paint);
			view.invalidate();
			if (listener != null) {
				// The bounds are cut to int, so 12.7 becomes 12.
				listener.onTouchEnd(view, (int) minX, (int) minY, (int) maxX, (int) maxY);
			}
			break;
		}
		return true;
	}
}

/*
 * Delayed capture step of a ScribbleTask: crops the scribbled area, hands it over, then starts a
 * fresh scribble round.
 */
package com.ql.tool;

import android.graphics.Bitmap;

class CaptureRunnable implements Runnable {
	final ViewUtils.ScribbleTask task;

	CaptureRunnable(ViewUtils.ScribbleTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// The box grows by the stroke width on every side, so the round caps of the outermost
		// strokes are not cut off.
		Bitmap resultBitmap = ViewUtils.getInstance().captureArea(task.view, task.minX - task.strokeWidth, task.minY - task.strokeWidth, task.maxX + task.strokeWidth, task.maxY + task.strokeWidth);
		task.onBitmapReady(resultBitmap);
		// Setting the bounds back to -1 makes the next onTouchEnd start a new box instead of
		// growing the old one.
		task.minX = task.minY = task.maxX = task.maxY = -1;
		task.startScribble();
	}
}

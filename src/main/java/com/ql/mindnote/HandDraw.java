package com.ql.mindnote;

import android.graphics.Color;
import android.view.View;

import com.ql.mindnote.app.AppContext;

/**
 * The drawing area over the entity list: a scribble on it becomes an image of the current entry.
 */
class HandDraw {
	final EntityListActivity activity;
	private EntityBitmapTask task;

	HandDraw(EntityListActivity activity) {
		this.activity = activity;
	}

	void start() {
		View area = activity.findViewById(R.id.handDrawContainer);
		area.setVisibility(View.VISIBLE);
		// Stroke 4 px, black; the drawing is captured 1000 ms after the last stroke.
		task = new EntityBitmapTask(activity, activity, AppContext.getInstance().getHandler(), area, 4, Color.BLACK, 1000);
		task.startScribble();
	}

	void clear() {
		View area = activity.findViewById(R.id.handDrawContainer);
		task.cancelScribble();
		area.setBackgroundDrawable(null);
		area.setVisibility(View.INVISIBLE);
	}
}

/*
 * Turns a hand-drawn scribble into an image entry. The ScribbleTask base hands the captured bitmap
 * to onBitmapReady, which adds it to the entity tree through EntityManager and refreshes the list.
 * The drawing container is tinted translucent green when onCaptured fires and reset to the none
 * colour once the bitmap is stored.
 */
package com.ql.mindnote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.ViewUtils.ScribbleTask;
import com.ql.tool.view.listview.MyListView;

class EntityBitmapTask extends ScribbleTask {
	final EntityListActivity activity;

	EntityBitmapTask(EntityListActivity activity, Context context, Handler host, View view, int viewWidth,
			int viewHeight, long scribbleTimeout) {
		super(context, host, view, viewWidth, viewHeight, scribbleTimeout);
		this.activity = activity;
	}

	@Override
	protected void onBitmapReady(Bitmap bitmap) {
		// The drawing surface is cleared before the image is added, so the next scribble starts on
		// an empty surface.
		activity.handDraw.clear();
		EntityManager.getInstance().addImage(bitmap);

		MyListView listView = (MyListView) activity.findViewById(R.id.entityList);
		listView.refreshAndScrollTo(EntityManager.getInstance().getCurrentEntity());
		activity.findViewById(R.id.handDrawContainer).setBackgroundColor(
				activity.getResources().getColor(R.color.none));
	}

	@Override
	protected void onCaptured() {
		activity.findViewById(R.id.handDrawContainer).setBackgroundColor(
				activity.getResources().getColor(R.color.green_translucence));
	}

}

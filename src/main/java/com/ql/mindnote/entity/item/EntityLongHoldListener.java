/*
 * On a long hold over an entity row, selects that entity, gives a short vibration, and passes the
 * hold point to the list's onFlip with the value 1.
 */
package com.ql.mindnote.entity.item;

import android.content.Context;
import android.os.Vibrator;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.Logger;
import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;
import com.ql.tool.view.listview.gesture.ItemClickHandler;

public class EntityLongHoldListener implements ItemClickHandler.LongHoldListener {
    @Override
    public void onLongHold(EntityAdapter.ViewHolder viewHolder, Object data, float x, float y, MyListView listView) {
        Logger.instance.log("onLongHold");
        Entity entity = (Entity) data;
        EntityManager.getInstance().selectEntity(entity);
        Vibrator vibrator = (Vibrator) AppContext.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // With repeat -1 the pattern plays once: it waits 50 ms, then vibrates for 50 ms.
        long[] pattern = new long[]{50, 50};
        vibrator.vibrate(pattern, -1);
        listView.onFlip(1, x, y);
    }
}

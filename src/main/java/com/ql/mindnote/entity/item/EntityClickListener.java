/*
 * Reacts to press gestures that the list's item click handler reports for entity rows. A press
 * selects the entity; pressing the entity that is already current also schedules ClickDelayTask,
 * so the action panel appears after 200 ms. A double tap cancels that task and opens the edit
 * dialog instead. Each gesture callback stores its list in listView, which ClickDelayTask reads to
 * find the touched view.
 */
package com.ql.mindnote.entity.item;

import android.view.View;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.action.ActionPanel;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.tool.Logger;
import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;
import com.ql.tool.view.listview.gesture.ItemClickHandler;

/**
 * 响应Entity的点击
 */
public class EntityClickListener implements ItemClickHandler.TouchActionListener {
    /**
     * ClickDelayTask reads this later, so it must be set before the task is posted.
     */
    MyListView listView; // 最近一次点击所在的ListView
    /**
     * One shared instance, so removeCallbacks in onDoubleTap can cancel the very task that onPress
     * posted.
     */
    private Runnable clickDelayTask = new ClickDelayTask(this);

    /**
     * 点击立即执行
     * viewHolder：当前选中的ListView中Item的view
     * data：当前选中的ListView中Item对应的Object-Entity
     * listView：ListView
     */
    @Override
    public void onPress(EntityAdapter.ViewHolder viewHolder, Object data, MyListView listView) {
        Logger.instance.log("MyOnClickListener.onClick:" + data);
        this.listView = listView;
        final Entity entity = (Entity) data;
        // Both comparisons with the current entity must run before selectAndNotify, which selects
        // the pressed entity; run afterwards, the second test would hold for every press.
        if (entity != EntityManager.getInstance().getCurrentEntity()) {
            // Pressing a different entity closes any open action panel.
            ActionPanel.getInstance().hide();
        }
        // 重复点击当前元素时延迟显示动作面板
        if (EntityManager.getInstance().getCurrentEntity() == data) {
            AppContext.getInstance().getHandler().postDelayed(clickDelayTask, 200);
        }

        EntityManager.getInstance().selectAndNotify(entity);
    }

    /**
     * 点击延迟执行
     * viewHolder：当前选中的ListView中Item的view
     * data：当前选中的ListView中Item对应的Object-Entity
     * listView：ListView
     */
    @Override
    public void onPressDelayed(EntityAdapter.ViewHolder viewHolder, Object data, MyListView listView, boolean isDrag) {
        Logger.instance.log("MyOnClickListener.onSelectClick:" + data);
        this.listView = listView;
    }

    @Override
    public boolean canDoubleTap() {
        return true;
    }

    /**
     * 双击立即执行
     * viewHolder：当前选中的ListView中Item的view
     * data：当前选中的ListView中Item对应的Object-Entity
     * listView：ListView
     */
    @Override
    public void onDoubleTap(EntityAdapter.ViewHolder viewHolder, Object data, MyListView listView) {
        // 双击呼出编辑框
        Logger.instance.log("MyOnClickListener.onDoubleClick:" + data);
        this.listView = listView;
        // If the double tap arrives before the 200 ms delay ends, the panel never shows and the
        // editor opens instead.
        AppContext.getInstance().getHandler().removeCallbacks(clickDelayTask);
        View tapView = listView.getTouchHandler().getView();
        boolean accept = false;
        if (tapView != null) {
            int viewId = tapView.getId();
            if (viewId == R.id.unfold || viewId == R.id.check) {
                accept = true;
            }
        }
        // Taps on the unfold icon or the checkbox, and taps on split tag rows, never open the
        // editor.
        if (!accept && !((Entity) data).isSplitTag()) {
            final Entity entity = (Entity) data;
            EntityDialog.getInstance().show(entity, new EditDialogCallback(this, entity), null,
                    R.layout.entity_edit_dialog, R.string.setEntityContentTitle, true);
        }
    }

    @Override
    public boolean canSingleTap() {
        // Returning false tells the click handler that this listener does not take single taps.
        return false;
    }

    @Override
    public void onSingleTap(EntityAdapter.ViewHolder viewHolder, Object data, MyListView listView) {
        Logger.instance.log("MyOnClickListener.onSlowDoubleClick:" + data);
        this.listView = listView;
    }
}

package com.ql.tool.view.listview.gesture;

import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;

/**
 * ListDragHandler calls these in order: onDragStart, onDragItem, then onExchange and onDragMove
 * per tick, and onDragEnd on release.
 */
public interface DragListener {
    /**
     * When a drag start action received, the implements's onDragStart should return
     * an position which is used as a indicator for the default drag listener's reference.
     */
    int onDragStart(MyListView listView);

    /**
     * Called on every drag update with the offset of the dragged item.
     *
     * @param isDown            the direction flag of the drag.
     * @param rawX              currently the touched raw position x on the screen.
     * @param rawY              currently the touched raw position y on the screen.
     */
    void onDragMove(float offsetY, int referencePosition, boolean isDown, MyListView listView, float rawX, float rawY);

    /**
     * Called when the touched item is picked up for dragging.
     */
    void onDragItem(EntityAdapter.ViewHolder holder, Object entity, int postion, MyListView listView, float downX, float downY);

    /**
     * Called once per one-step swap with the neighbour at position. The dragged entity must move
     * one index in the underlying entities, because the handler loops until it reaches the target.
     */
    void onExchange(EntityAdapter.ViewHolder holder, Object nextEntiy, int position, boolean isDown, MyListView listView);

    /**
     * Called on release only when an entity was picked.
     */
    void onDragEnd(MyListView listView);

}

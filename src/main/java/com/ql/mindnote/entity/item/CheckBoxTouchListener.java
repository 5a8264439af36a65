/*
 * Handles touches on a row's completion checkbox. A press registers the checkbox with the
 * enclosing list's touch handler, and a release flips the entity's finish flag through
 * EntityManager.
 */
package com.ql.mindnote.entity.item;

import android.view.MotionEvent;
import android.view.View;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.ViewUtils;
import com.ql.tool.view.listview.MyListView;

/**
 * @Description: 点击CheckBox，切换完成状态
 */
class CheckBoxTouchListener implements View.OnTouchListener {
    final EntityItemBinder container;
    private final Entity entity;

    CheckBoxTouchListener(EntityItemBinder container, Entity entity) {
        this.container = container;
        this.entity = entity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((MyListView) ViewUtils.getInstance().findAncestor(view, MyListView.class)).getTouchHandler().setView(view);
                break;
            case MotionEvent.ACTION_UP:
                EntityManager.getInstance().setEntityFinish(entity, !entity.isFinish());
                break;
        }
        // Consuming every event keeps the CheckBox from toggling itself; its checked state comes
        // from entity.isFinish() when the row is bound.
        return true;
    }
}

/*
 * Turns a touch on a row's fold icon into a fold toggle or a quick swipe command. ACTION_DOWN
 * stores position and time in the binder's shared touchState and registers the icon with the
 * list's touch handler; ACTION_UP classifies the gesture from that state. A fast upward swipe
 * folds the entity or its father, and a fast left swipe folds the document root. Any release that
 * is not accepted toggles the entity's fold state and updates the icon.
 */
package com.ql.mindnote.entity.item;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ql.mindnote.R;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.ViewUtils;
import com.ql.tool.view.listview.MyListView;

/**
 * @Description: 点击展开折叠；快速上滑或左滑时选中并折叠相应的块
 */
class UnfoldTouchListener implements View.OnTouchListener {
    final EntityItemBinder container;
    private final Entity entity;
    private final ImageView unfoldIcon;
    private int upX;
    private int upY;

    UnfoldTouchListener(EntityItemBinder container, Entity entity, ImageView unfoldIcon) {
        this.container = container;
        this.entity = entity;
        this.unfoldIcon = unfoldIcon;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A cancelled touch, as when the list takes it over for a drag, ends in no action.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                container.touchState.downX = (int) event.getRawX();
                container.touchState.downY = (int) event.getRawY();
                container.touchState.downTime = System.currentTimeMillis();
                ((MyListView) ViewUtils.getInstance().findAncestor(view, MyListView.class)).getTouchHandler().setView(view);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                boolean accepted = false;
                // A swipe counts only if released within 200 ms of the press and moved at least 20
                // px along its main axis. The axis is vertical when the vertical distance is
                // larger; ties go to horizontal.
                if (System.currentTimeMillis() - container.touchState.downTime < 200L) {
                    if (Math.abs(upY - container.touchState.downY) > Math.abs(upX - container.touchState.downX)) {
                        if (Math.abs(upY - container.touchState.downY) >= 20.0F) {
                            // Example: press at (100, 500), release at (105, 470) after 150 ms. dy
                            // 30 beats dx 5 and reaches 20, and the finger moved up, so the swipe
                            // is accepted.
                            if (upY < container.touchState.downY) {
                                accepted = true;
                                // An entity for which isInCurrentRoot is true is folded itself;
                                // any other entity folds its father instead.
                                Entity baseEntity = EntityManager.getInstance().isInCurrentRoot(this.entity) ? this.entity : this.entity.getFather();
                                EntityManager.getInstance().selectEntity(baseEntity);
                                EntityManager.getInstance().setEntityUnfold(baseEntity, false);
                            } else if (this.entity != EntityManager.getInstance().getCurrentEntity()) {
                                accepted = false;
                                EntityManager.getInstance().selectEntity(this.entity);
                            }
                        }
                    } else {
                        if (Math.abs(upX - container.touchState.downX) >= 20.0F) {
                            if (upX < container.touchState.downX) {
                                accepted = true;
                                // A quick left swipe makes the root from findRootOf current and
                                // folds it.
                                Entity baseEntity = EntityManager.getInstance().findRootOf(this.entity);
                                EntityManager.getInstance().selectEntity(baseEntity);
                                EntityManager.getInstance().setEntityUnfold(baseEntity, false);
                            } else if (this.entity != EntityManager.getInstance().getCurrentEntity()) {
                                accepted = false;
                                EntityManager.getInstance().selectEntity(this.entity);
                            }
                        }
                    }
                }
                // Reached by slow presses, short moves, and downward or rightward swipes; the icon
                // is chosen from the state after the toggle.
                if (!accepted) {
                    EntityManager.getInstance().setEntityUnfold(this.entity, !this.entity.isUnfold());
                    unfoldIcon.setImageResource(
                            this.entity.isUnfold() ? R.drawable.unfold : R.drawable.fold);
                }
                break;
        }
        return true;
    }
}

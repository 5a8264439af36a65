/*
 * Turns a horizontal swipe on an entity row into an indent change in the entity tree, unless the
 * swipe started on the unfold icon. A left swipe outdents the entity: its later siblings become
 * its children, and it moves under the grandfather just after its old father. A right swipe
 * appends it to the children of its previous sibling.
 */
package com.ql.mindnote.entity.item;

import android.view.View;

import com.ql.mindnote.R;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;
import com.ql.tool.view.listview.gesture.ItemClickHandler;

import java.util.ArrayList;
import java.util.List;

public class EntityMoveListener implements ItemClickHandler.SwipeListener {
    /**
     * 移动完成事件, 改变当前层级
     * viewHolder：当前选中的ListView中Item的view
     * data：当前选中的ListView中Item对应的Object-Entity
     * listView：ListView
     */
    @Override
    public void onSwipe(boolean isLeft, EntityAdapter.ViewHolder viewHolder, Object data, MyListView listView) {
        Entity entity = (Entity) data;
        View dragView = listView.getTouchHandler().getView();
        // Swipes that start on the unfold icon are left to UnfoldTouchListener, which folds on a
        // quick left swipe.
        boolean notExpand = dragView.getId() != R.id.unfold;
        if (notExpand) {
            List<Object> visibleList = listView.getUnderlyingEntities();
            EntityManager.getInstance().selectEntity(entity);
            Entity father = entity.getFather();
            if (isLeft) {
                // 减少一级缩进：其后的兄弟变为它的孩子，它自身移到父块之后
                if (!EntityManager.getInstance().isInCurrentRoot(entity)) {
                    // Example: the father's children are A, B, C, D and B is swiped left. C and D
                    // become B's children, then B is placed right after the father under the
                    // grandfather. This runs only when isInCurrentRoot is false for the entity.
                    List<Entity> brotherList = new ArrayList<>();
                    List<Entity> fatherChildren = father.getChildren();
                    int startIndex = fatherChildren.indexOf(entity) + 1;
                    int endIndex = fatherChildren.size();
                    List<Entity> nephew = fatherChildren.subList(startIndex, endIndex);
                    // The siblings are copied out of the subList view first, because appendChild
                    // may change the father's child list while it is being iterated.
                    brotherList.addAll(nephew);
                    for (Entity brother : brotherList) {
                        EntityManager.getInstance().appendChild(brother, entity);
                    }
                    // 变为祖父的孩子，位于父块之后
                    int index = father.getFather().getChildren().indexOf(father) + 1;
                    EntityManager.getInstance().attachChild(entity, father.getFather(), index);
                }
            } else {
                // 增加一级缩进：变为前一个兄弟的孩子
                int currentPos = visibleList.indexOf(entity);
                Entity preBrother = null;
                if (currentPos > 0) {
                    // The previous visible row, which may be the entity's father or a descendant
                    // of its previous sibling.
                    preBrother = (Entity) visibleList.get(currentPos - 1);
                }
                // If the previous row is the father, the entity is the first child and has no
                // sibling to move under.
                if (preBrother != null && entity.getFather() != preBrother) {
                    // 前一项是同级的分隔标记时不移动
                    if (!preBrother.isSplitTag() || preBrother.getLevel() != entity.getLevel()) {
                        List<Entity> fatherChildren = father.getChildren();
                        // Example: visible rows P, A, a1, B, with P as B's father. The previous
                        // row a1 is not P, so B is appended to A, the child just before B in P's
                        // list.
                        EntityManager.getInstance().appendChild(entity,
                                father.getChildren().get(fatherChildren.indexOf(entity) - 1));
                    }
                }
            }
        }
    }
}

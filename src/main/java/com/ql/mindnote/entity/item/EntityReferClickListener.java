/*
 * Handles a click on a refer span in an entity's text. It finds the referred document root and
 * entity from the refer's tags, then opens that document or selects the entity.
 */
package com.ql.mindnote.entity.item;

import android.widget.TextView;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.refer.ReferEditor;
import com.ql.tool.ViewUtils;
import com.ql.tool.view.listview.MyListView;

/**
 * @Description: 点击标珠处理
 */
class EntityReferClickListener implements ReferEditor.ReferClickListener {
    final EntityItemBinder container;
    private final TextView textView;

    EntityReferClickListener(EntityItemBinder container, TextView textView) {
        this.container = container;
        this.textView = textView;
    }

    @Override
    public void onReferClick(ReferEditor.ReferInfo referInfo) {
        MyListView listView = (MyListView) ViewUtils.getInstance().findAncestor(textView, MyListView.class);
        // Tagging the text view and registering it with the touch handler marks this touch as a
        // refer click; bind clears the tag when the row is bound again.
        textView.setTag("refer click");
        listView.getTouchHandler().setView(textView);
        Entity root = EntityManager.getInstance().findRoot(referInfo.getRootTag());
        Entity target = EntityManager.getInstance().findChild(root, referInfo.getEntityTag());
        // Nothing happens if the root tag matches no document, or if the entity tag matches
        // nothing inside it.
        if (root != null) {
            // A refer that resolves to the root itself opens that document, unless it is already
            // the current root.
            if (root == target) {
                // 标珠指向的是文档根
                if (root != EntityManager.getInstance().getCurrentRoot()) {
                    AppContext.getInstance().getEntityListActivity().openDocument(root, true, null);
                }
            } else if (target != null) {
                if (!target.getFather().isUnfold()) {
                    EntityManager.getInstance().setEntityUnfold(target, true);
                    EntityManager.getInstance().setEntityUnfold(target, false);
                }
                // Inside the current document the target is selected directly. Otherwise the
                // document is opened with false and the target's tag, where a root refer passes
                // true and null.
                if (root == EntityManager.getInstance().getCurrentRoot()) {
                    // 标珠指向的是本文档
                    EntityManager.getInstance().selectEntity(target);
                } else {
                    // 标珠指向的是其他文档，打开该文档并传入目标的标记
                    AppContext.getInstance().getEntityListActivity().openDocument(root, false, target.getTag());
                }
            }
        }
    }
}

/*
 * Lets the list's item click handler accept a drag only when the touch handler's recorded view is
 * the row's unfold icon, as set by UnfoldTouchListener on ACTION_DOWN.
 */
package com.ql.mindnote.entity.item;

import android.view.View;

import com.ql.mindnote.R;
import com.ql.tool.view.listview.MyListView;
import com.ql.tool.view.listview.gesture.ItemClickHandler;

public class UnfoldClickFilter implements ItemClickHandler.ItemFilter {
    /**
     * 按在折叠按钮上时返回true
     */
    @Override
    public boolean acceptDrag(MyListView listView, Object data) {
        View tapView = listView.getTouchHandler().getView();
        if (tapView != null && tapView.getId() == R.id.unfold) {
            return true;
        }
        return false;
    }
}

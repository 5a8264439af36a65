/*
 * Runs 200 ms after a repeated press on the current entity, posted by EntityClickListener.onPress.
 * It shows the action panel unless the touch handler's recorded view is the unfold icon or the
 * checkbox.
 */
package com.ql.mindnote.entity.item;

import android.view.View;

import com.ql.mindnote.R;
import com.ql.mindnote.entity.action.ActionPanel;

// 未点在展开图标或复选框上时显示动作面板
class ClickDelayTask implements Runnable {
    final EntityClickListener container;

    ClickDelayTask(EntityClickListener entityClickListener) {
        container = entityClickListener;
    }

    @Override
    public void run() {
        // The view is read from the list stored by the latest gesture callback; a null view counts
        // as a press elsewhere in the row.
        View tapView = container.listView.getTouchHandler().getView();
        boolean accept = false;
        if (tapView != null) {
            int viewId = tapView.getId();
            if (viewId == R.id.unfold || viewId == R.id.check) {
                accept = true;
            }
        }
        if (!accept) {
            ActionPanel.getInstance().show();
        }
    }
}

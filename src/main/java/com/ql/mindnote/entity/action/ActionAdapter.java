/*
 * Shows the owning ActionPanel's items as action_item rows in a RecyclerView. Both the row count
 * and every bind read owner.items directly, so rows show whatever the panel's list holds when they
 * are bound.
 */
package com.ql.mindnote.entity.action;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.tool.ResourceIdResolver;

class ActionAdapter extends RecyclerView.Adapter<ActionViewHolder> {
    final ActionPanel owner;

    ActionAdapter(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return owner.items.size();
    }

    @Override
    public void onBindViewHolder(ActionViewHolder viewHolder, int i) {
        ActionConfig.Item item = owner.items.get(i);
        // The label comes from the string resource named "string." plus the item id. A ".." suffix
        // marks an item that has children.
        viewHolder.label.setText(AppContext.getInstance().getContext().getResources().getString(ResourceIdResolver.instance.getResourceId("string." + item.getId())) + (!item.getChildren().isEmpty() ? ".." : ""));
        // An imgRes of -1 means the item has no icon, so the view is set GONE and takes no space.
        if (item.getImgRes() != -1) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(item.getImgRes());
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }
        ActionConfig.Item nextItem = null;
        if (i != owner.items.size() - 1) {
            nextItem = owner.items.get(i + 1);
        }
        int resId;
        // A gray divider appears only between neighbours in different groups, as owner.config
        // decides. With items 0 and 1 in one group and item 2 in another, only row 1 is gray; the
        // last row has no next item and gets R.color.none.
        if (nextItem != null && !owner.config.isSameGroup(item, nextItem)) {
            resId = R.color.gray_translucence;
        } else {
            resId = R.color.none;
        }
        viewHolder.divider.setBackgroundColor(AppContext.getInstance().getContext().getResources().getColor(resId));
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ActionViewHolder(owner,LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.action_item, viewGroup, false));
    }
}

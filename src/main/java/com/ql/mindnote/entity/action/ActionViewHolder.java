/*
 * Holds the label, icon and divider views of one action_item row. They are looked up by id once in
 * the constructor, so ActionAdapter can bind them without searching again, and the owning panel is
 * kept alongside.
 */
package com.ql.mindnote.entity.action;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ql.mindnote.R;

class ActionViewHolder extends RecyclerView.ViewHolder {

    final ActionPanel owner;

    private View view;

    TextView label;

    ImageView icon;

    View divider;

    public ActionViewHolder(ActionPanel owner, View view) {
        super(view);
        this.owner = owner;
        this.view = view;
        label = (TextView) view.findViewById(R.id.text);
        icon = (ImageView) view.findViewById(R.id.img);
        divider = view.findViewById(R.id.divide);
    }
}

/*
 * Passes a click on to the owning ActionPanel's showRelated and does nothing else.
 */
package com.ql.mindnote.entity.action;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ActionPanel owner;

    BackClickListener(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showRelated();
    }
}

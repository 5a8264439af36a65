/*
 * Passes a click on to the owning ActionPanel's hide and does nothing else.
 */
package com.ql.mindnote.entity.action;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ActionPanel owner;

    CloseClickListener(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hide();
    }
}

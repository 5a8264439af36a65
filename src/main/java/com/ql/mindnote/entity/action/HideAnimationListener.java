/*
 * Finishes a hide animation on one view. When the animation ends, it clears that animation, sets
 * the owner's panelView GONE and passes an empty list to showItems, so the items stay in place
 * until the animation has played.
 */
package com.ql.mindnote.entity.action;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

class HideAnimationListener implements Animation.AnimationListener {

    final ActionPanel owner;
    private final View view;

    HideAnimationListener(ActionPanel owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        owner.panelView.setVisibility(View.GONE);
        owner.showItems(new ArrayList<>());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

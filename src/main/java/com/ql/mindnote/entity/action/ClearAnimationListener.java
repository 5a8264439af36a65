/*
 * Animation listener that clears the animation on the owning panel's actionList once an animation
 * ends; start and repeat events do nothing.
 */
package com.ql.mindnote.entity.action;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {

    final ActionPanel owner;

    ClearAnimationListener(ActionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.actionList.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

package com.faizmalkani.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the floating action button library, which no registry serves: a plain button that
 * darkens while touched unless the app turns that off.
 */
public class FloatingActionButton extends Button {
    private boolean colorWhenTouch = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorWhenTouch(boolean colorWhenTouch) {
        this.colorWhenTouch = colorWhenTouch;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(colorWhenTouch && isPressed() ? 0.6f : 1f);
    }
}

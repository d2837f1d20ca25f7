/*
 * Stores the screen coordinates of every touch event it receives before passing the event on, so
 * other code can ask where the list was last touched.
 */
package com.soldebex.pdf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that remembers where on the screen it was last touched.
 */
public class TouchAwareRecyclerView extends RecyclerView {

    private float touchX;
    private float touchY;

    public TouchAwareRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, not this view, and are kept for every
        // action, including up and cancel.
        touchX = ev.getRawX();
        touchY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }
}

package com.caltezo.okex.ui.market.kline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The share dialog's scroll area. While draggable, it keeps every touch for itself (its touch
 * listener sees the whole gesture) instead of scrolling or handing it to its children.
 */
public class DragScrollView extends ScrollView {

    private boolean draggable;

    public DragScrollView(Context context) {
        super(context);
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return draggable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return draggable || super.onTouchEvent(ev);
    }
}

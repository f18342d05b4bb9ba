/*
 * Gives each child present when inflation finishes a click handler that marks it selected,
 * unselects the others and passes the view and its index to the listener. setSelectedIndex does
 * the same marking from code without calling the listener.
 */
package com.caltezo.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tabs laid out as its child views: a tap selects that child, marks it selected and tells
 * the listener its index.
 */
public class TabLLayout extends LinearLayout {

    public interface OnIndexChangedListener {
        void onIndexChanged(View view, int index);
    }

    private OnIndexChangedListener listener;
    /**
     * -1 until a tab is tapped or set from code.
     */
    private int selectedIndex = -1;

    public TabLLayout(Context context) {
        super(context);
    }

    public TabLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptorIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children added after inflation get no click handler.
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                    if (listener != null) {
                        listener.onIndexChanged(v, index);
                    }
                }
            });
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // An index outside the children, such as -1, leaves every child unselected while still
        // being stored.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}

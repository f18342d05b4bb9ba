package com.caltezo.core.common.odapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A row of an {@link OPopupMenu}: onCreate builds it once, onResume shows {@link #data} each time
 * the menu is shown.
 */
public abstract class OItemView<T> extends FrameLayout {

    protected OPopupMenuAdapter<T> adapter;
    protected T data;
    protected int position;

    public OItemView(Context context) {
        super(context);
    }

    public abstract void onCreate();

    public abstract void onResume();

    public OPopupMenuAdapter<T> getAdapter() {
        return adapter;
    }

    public T getData() {
        return data;
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }
}

package com.caltezo.core.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row of a {@link BaseListAdapter}: initView builds it once, bindView shows {@link #data}, the item
 * at {@link #position}, each time the row is reused.
 */
public abstract class BaseItemView<T> extends FrameLayout {

    protected T data;
    protected int position;
    protected BaseListAdapter<T> adapter;

    public BaseItemView(Context context) {
        super(context);
    }

    public abstract void initView();

    public abstract void bindView();

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public View findView(int id) {
        return findViewById(id);
    }
}

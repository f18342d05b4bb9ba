/*
 * Holds a RecyclerView item view together with the data binding made for it, so a binder can set
 * variables on that binding without looking it up again.
 */
package com.caltezo.multitype.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder that keeps the binding of its item view.
 */
public class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    private final B viewDataBinding;

    public BindingViewHolder(View itemView, B viewDataBinding) {
        super(itemView);
        this.viewDataBinding = viewDataBinding;
    }

    public B getViewDataBinding() {
        return viewDataBinding;
    }
}

package com.caltezo.multitype.databinding.templates;

import android.databinding.ViewDataBinding;

import com.caltezo.multitype.databinding.BindingConstants;
import com.caltezo.multitype.databinding.BindingViewHolder;
import com.caltezo.multitype.databinding.ItemViewBindingTemplate;

/**
 * Template for layouts that declare the standard item and position variables: the position is
 * set before the item is bound.
 */
public abstract class BindedItemViewBindingTemplate<T, B extends ViewDataBinding> extends ItemViewBindingTemplate<T, B> {

    @Override
    protected int getVariableId() {
        return BindingConstants.item;
    }

    @Override
    protected void bindItem(BindingViewHolder<B> holder, T item) {
        holder.getViewDataBinding().setVariable(BindingConstants.position, holder.getAdapterPosition());
        super.bindItem(holder, item);
    }
}

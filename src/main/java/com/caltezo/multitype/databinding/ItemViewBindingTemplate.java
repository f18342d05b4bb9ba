/*
 * Inflates a layout chosen by the subclass through DataBindingUtil and keeps the binding in a
 * BindingViewHolder. On each bind it sets the item on the variable id the subclass chooses.
 * Subclasses may override bindItem to set more variables before calling up.
 */
package com.caltezo.multitype.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Item binder for one layout with a binding: the item is set on the binding's variable and bound
 * at once.
 */
public abstract class ItemViewBindingTemplate<T, B extends ViewDataBinding> extends ItemViewBinder<T, BindingViewHolder<B>> {

    protected abstract int getItemLayoutId();

    protected abstract int getVariableId();

    @NonNull
    @Override
    protected BindingViewHolder<B> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Not attached to parent here, because RecyclerView adds the item view itself.
        B binding = DataBindingUtil.inflate(inflater, getItemLayoutId(), parent, false);
        return new BindingViewHolder<>(binding.getRoot(), binding);
    }

    @Override
    protected void onBindViewHolder(@NonNull BindingViewHolder<B> holder, @NonNull T item) {
        bindItem(holder, item);
    }

    protected void bindItem(BindingViewHolder<B> holder, T item) {
        B binding = holder.getViewDataBinding();
        binding.setVariable(getVariableId(), item);
        // Runs the binding now, so the view shows this item before it is measured rather than on
        // the next frame.
        binding.executePendingBindings();
    }
}

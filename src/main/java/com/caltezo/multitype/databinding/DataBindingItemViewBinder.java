package com.caltezo.multitype.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds items of type T into layouts whose binding is B; B is only asserted by the unchecked cast
 * of the inflated binding, so register it only for layouts whose binding is B.
 */
public abstract class DataBindingItemViewBinder<T, B extends ViewDataBinding> extends ItemViewBinder<T, BindingViewHolder<B>> {

    protected abstract int getLayoutId();

    protected abstract int getVariableId();

    @Override
    protected BindingViewHolder<B> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createBindingViewHolder(inflater, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(BindingViewHolder<B> holder, T item) {
        bindItem((BindingViewHolder<B>) holder, (T) item);
    }

    protected BindingViewHolder<B> createBindingViewHolder(
            LayoutInflater inflater, ViewGroup parent) {
        int layoutId = getLayoutId();
        // attachToRoot stays false because RecyclerView adds the item view itself, and parent only
        // supplies layout params.
        B binding = DataBindingUtil.inflate(inflater, layoutId,
                (shouldAttachToParent(layoutId) ? parent : null),
                false);
        return new BindingViewHolder<>(binding.getRoot(), binding);
    }

    protected void bindItem(BindingViewHolder<B> holder, T item) {
        B binding = holder.getViewDataBinding();
        binding.setVariable(getVariableId(), item);
        binding.executePendingBindings();
    }

    // Whether the parent is passed to the inflater for the item's layout params.
    protected boolean shouldAttachToParent(int layoutId) {
        return true;
    }
}

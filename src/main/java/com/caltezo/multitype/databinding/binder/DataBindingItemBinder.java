/*
 * Extends the data-binding item binder so each bound row also gets its adapter position as a
 * binding variable and, when a listener is set, a click handler. The view holder comes from
 * createBindingViewHolder, which records the parent view group. bindItem then sets the position
 * variable, hands the item to the parent binder, and installs or clears the click handler.
 * setItemClickListener must be called before rows are bound, because the listener is checked at
 * bind time.
 */
package com.caltezo.multitype.databinding.binder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.multitype.databinding.BindingConstants;
import com.caltezo.multitype.databinding.BindingViewHolder;
import com.caltezo.multitype.databinding.DataBindingItemViewBinder;
import com.caltezo.multitype.databinding.ItemClickListener;

/**
 * {@link DataBindingItemViewBinder} that also binds the adapter position and an item click listener.
 */
public abstract class DataBindingItemBinder<T, B extends ViewDataBinding> extends DataBindingItemViewBinder<T, B>
{
    private ViewGroup parent;
    /**
     * Read when each row is bound; rows bound while it is null get no click handler until they are
     * bound again.
     */
    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(BindingViewHolder<B> holder, T item) {
        //noinspection unchecked
        bindItem((BindingViewHolder) holder, (T) item);
    }

    @Override
    protected BindingViewHolder<B> onCreateViewHolder(LayoutInflater mInflater, ViewGroup parent)
    {
        return createBindingViewHolder(mInflater, parent);
    }

    @Override
    protected BindingViewHolder<B> createBindingViewHolder(LayoutInflater mInflater, ViewGroup parent)
    {
        // Overwritten on every holder creation, so click callbacks report the most recently passed
        // parent.
        this.parent = parent;
        return super.createBindingViewHolder(mInflater, parent);
    }

    @Override
    protected void bindItem(BindingViewHolder viewHolder, Object item)
    {
        ViewDataBinding binding = viewHolder.getViewDataBinding();
        final int position = viewHolder.getAdapterPosition();
        binding.setVariable(BindingConstants.position, position);
        //noinspection unchecked
        super.bindItem(viewHolder, (T) item);
        // The click reports the holder's adapter position at click time.
        bindClickListener(viewHolder, position);
    }

    /**
     * Get binding root layout id
     */
    @Override
    protected abstract int getLayoutId();

    /**
     * Get binding BR
     */
    @Override
    protected int getVariableId()
    {
        return BindingConstants.item;
    }

    /**
     * bind click listener
     */
    protected void bindClickListener(final BindingViewHolder<B> holder, final int position)
    {
        // A null listener clears any handler left on a recycled row view.
        holder.itemView.setOnClickListener(listener != null? new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != listener)
                {
                    listener.onItemClick(parent, v, holder.getAdapterPosition());
                }
            }
        } : null);
    }
}

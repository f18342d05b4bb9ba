/*
 * Backs a list widget with its own copy of the items, shown in rows that subclasses build. getView
 * reuses a recycled BaseItemView when it gets one. Otherwise it stores the parent's context for
 * createItemView, links the new row to this adapter and runs initView once. In both cases the row
 * then gets its item and position, and bindView runs.
 */
package com.caltezo.core.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are {@link BaseItemView}s. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();
    /**
     * Set only when a new row is created, so getContext returns null until the first getView call
     * that has no row to reuse.
     */
    private Context context;

    /** Creates a row; the context is the list's. */
    public abstract BaseItemView<T> createItemView();

    public Context getContext() {
        return context;
    }

    /** Shows these items (none for null). */
    public void setData(List<T> data) {
        // The items are copied, so later changes to the caller's list are not shown until setData
        // is called again.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different item after setData.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemView<T> itemView;
        if (convertView instanceof BaseItemView) {
            itemView = (BaseItemView<T>) convertView;
        } else {
            context = parent.getContext();
            itemView = createItemView();
            itemView.adapter = this;
            itemView.initView();
        }
        itemView.data = getItem(position);
        itemView.position = position;
        itemView.bindView();
        return itemView;
    }
}

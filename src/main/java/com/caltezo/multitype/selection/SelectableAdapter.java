/*
 * Multi-type adapter that adds selection by passing each selection query and change to a
 * SelectionManager. The manager gets the wrapped adapter, so change notifications go to that
 * adapter. It also gets this adapter as the listener that decides which positions may be selected.
 */
package com.caltezo.multitype.selection;

import android.support.v7.widget.RecyclerView;

import com.caltezo.multitype.adapter.MultiTypeAdapter;

/**
 * Adapter that implements selection for RecyclerView.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends MultiTypeAdapter<VH> implements Selectable, Selectable.SelectionListener
{

    private SelectionManager manager;

    public SelectableAdapter(RecyclerView.Adapter<VH> adapter, Mode mode)
    {
        super(adapter);
        manager = new SelectionManager<>(mode, adapter, this);
    }

    public boolean isSelected(int position)
    {
        return manager.isSelected(position);
    }

    public boolean setSelected(int position, boolean value)
    {
        return manager.setSelected(position, value);
    }

    public void clearSelections()
    {
        manager.clearSelections();
    }
}

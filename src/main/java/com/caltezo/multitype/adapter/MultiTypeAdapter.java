/*
 * Forwards the main RecyclerView adapter calls to a wrapped adapter: holder creation, binding with
 * or without payloads, view types, ids, item count, and holder attach, detach and recycle. An
 * observer on the wrapped adapter replays each of its change notifications on this adapter at the
 * same positions, since positions map one to one. A subclass therefore sees the same items and
 * updates as the wrapped adapter.
 */
package com.caltezo.multitype.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter that wraps another one: it shows the wrapped adapter's items and passes on its change
 * notifications, so subclasses can add state (such as a selection) around it.
 */
public class MultiTypeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The wrapped adapter that creates and binds every holder; it is final and never replaced.
     */
    protected final RecyclerView.Adapter<VH> adapter;

    public MultiTypeAdapter(RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
        // Stable ids are copied once here, before any observer is registered on this adapter,
        // because RecyclerView rejects setHasStableIds after that; a later change on the wrapped
        // adapter is not followed.
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved item is reported on its own: moving 3 items from 2 to 5 gives the
                // moves (2,5), (3,6) and (4,7).
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        // View type and id come from the wrapped adapter, so holder reuse and stable ids match the
        // holders it creates.
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        adapter.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        adapter.onViewDetachedFromWindow(holder);
    }
}

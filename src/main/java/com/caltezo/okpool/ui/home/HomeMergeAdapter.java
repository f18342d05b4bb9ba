/*
 * Shows several child RecyclerView adapters one after another as a single list. The merged item
 * count is the sum of the children's counts, and each position's view type is the index of the
 * child that owns it. Binding subtracts the sizes of the earlier children to get the child's own
 * position. For example, with children of sizes 2 and 3, position 3 gets type 1 and is bound as
 * position 1 of the second child.
 */
package com.caltezo.okpool.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class HomeMergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This order fixes both the layout order and the view type numbers, so removing an adapter
     * renumbers every adapter after it.
     */
    private List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = new ArrayList<>();

    public List<RecyclerView.Adapter<RecyclerView.ViewHolder>> getAdapters() {
        return adapters;
    }

    /**
     * Null is ignored and duplicates are allowed. Neither adding nor removing notifies the
     * RecyclerView, so the caller must trigger a refresh.
     */
    public void addAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) adapters.add(adapter);
    }

    /**
     * Removes only the first occurrence of the adapter.
     */
    public void removeAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) adapters.remove(adapter);
    }

    public boolean containsAdapter(RecyclerView.Adapter adapter) {
        return adapter != null && adapters.contains(adapter);
    }

    // the view type is the index of the child adapter
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The child receives the merged view type, which is its own index, not a view type of its
        // own, so each child always sees one type.
        return adapters.get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        int preCount = 0;
        for (int i = 0; i < viewType; i++) {
            preCount += adapters.get(i).getItemCount();
        }
        adapters.get(viewType).onBindViewHolder(holder, position - preCount);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // For sizes 2 and 3 and position 4, the remaining offset goes from 4 to 2, which fits in
        // the second child, giving index 1.
        int count = position;
        for (int i = 0; i < adapters.size(); i++) {
            RecyclerView.Adapter adapter = adapters.get(i);
            int itemCount = adapter.getItemCount();
            if (count < itemCount) {
                return i;
            } else {
                count -= itemCount;
            }
        }
        return super.getItemViewType(count);
    }
}

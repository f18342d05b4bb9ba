/*
 * Shows a list of spot account statement records in a RecyclerView. Each row gets a
 * SpotStatementViewHolder from its factory method, and binding is passed to that holder with the
 * row's record and position.
 */
package com.caltezo.okex.ui.mine.statement.spot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class SpotStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    protected Context context;
    /**
     * Stored as passed, not copied, so later changes to the caller's list appear only after the
     * adapter is notified.
     */
    protected List<SpotStatementActivity.AccountRecord> items;
    
    public SpotStatementAdapter(Context context, List<SpotStatementActivity.AccountRecord> items) {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SpotStatementViewHolder.createViewHolder(context, parent);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SpotStatementViewHolder.
        SpotStatementViewHolder vh = (SpotStatementViewHolder) holder;
        vh.bind(items.get(position), position);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before any records arrive.
        return items == null ? 0 : items.size();
    }
}

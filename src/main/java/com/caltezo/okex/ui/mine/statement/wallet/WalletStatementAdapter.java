/*
 * Shows a list of wallet account statement records in a RecyclerView. Each row gets a
 * WalletStatementViewHolder from its factory method, and binding is passed to that holder with the
 * row's record and position.
 */
package com.caltezo.okex.ui.mine.statement.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class WalletStatementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    protected Context context;
    /**
     * Stored as passed, not copied, so later changes to the caller's list appear only after the
     * adapter is notified.
     */
    protected List<WalletStatementActivity.AccountRecord> items;
    
    public WalletStatementAdapter(Context context, List<WalletStatementActivity.AccountRecord> items) {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return WalletStatementViewHolder.createViewHolder(context, parent);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates WalletStatementViewHolder.
        WalletStatementViewHolder vh = (WalletStatementViewHolder) holder;
        vh.bind(items.get(position), position);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set before any records arrive.
        return items == null ? 0 : items.size();
    }
}

/*
 * Builds and fills one row of the wallet statement list, using the same row layout as the spot
 * statement. The factory inflates that layout, and the private constructor looks up every child
 * view once. bind then only sets text and state from a record, so recycled holders do no more view
 * lookups.
 */
package com.caltezo.okex.ui.mine.statement.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.okex.R;

class WalletStatementViewHolder extends RecyclerView.ViewHolder {
    
    /**
     * Used in bind to read the labels placed before the balance and fee values.
     */
    private Context context;
    private TextView typeView;
    private TextView dateView;
    private TextView changeView;
    private TextView feesView;
    private TextView balanceView;
    private View lineView;
    
    /**
     * Passing parent with attachToRoot false gives the row the parent's layout params but leaves
     * adding it to the RecyclerView.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_account_statement_v2, parent, false);
        return new WalletStatementViewHolder(context, view);
    }
    
    /**
     * Private, so holders can only be made through createViewHolder with the right layout.
     */
    private WalletStatementViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        typeView = itemView.findViewById(R.id.type);
        dateView = itemView.findViewById(R.id.date);
        changeView = itemView.findViewById(R.id.change);
        feesView = itemView.findViewById(R.id.fees);
        balanceView = itemView.findViewById(R.id.balance);
        lineView = itemView.findViewById(R.id.line);
    }
    
    public void bind(WalletStatementActivity.AccountRecord record, int position) {
        // Only the first row shows the divider line. Both branches are needed because a recycled
        // holder may carry the other visibility from an earlier position.
        lineView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // 类型
        typeView.setText(record.getType());
        // 日期
        dateView.setText(record.getDate());
        // 余额变更
        changeView.setText(record.getChange());
        // Selected state marks any change text containing a minus sign, so the layout can style it
        // apart from the rest: "-0.5" is selected, "0.5" is not. It is reset on every bind, so a
        // recycled row does not keep an old state.
        changeView.setSelected(record.getChange().contains("-"));
        // 余额
        balanceView.setText(String.format("%s  %s",
                context.getString(R.string.account_statement_balance),
                record.getBalance()));
        // 手续费
        feesView.setText(String.format("%s  %s",
                context.getString(R.string.futures_orders_fee),
                record.getFees()));
    }
}

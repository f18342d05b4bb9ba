/*
 * Binds swap bill items to list rows. The adapter keeps its own list: setData copies items into
 * it, and getData hands back that same list, not a copy. The amount unit is read from SwapSettings
 * once when the adapter is built and again on each update(), which also redraws every row. Each
 * bind reads only the item and that unit: the time is parsed and formatted, the contract amount is
 * added only in contract units, and the sign and colour of the change come from the parsed profit.
 */
package com.caltezo.okex.ui.swap.menu.bills;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.biz.bean.SwapBillItem;
import com.caltezo.biz.swapconfig.SwapSettings;
import com.caltezo.core.ktx.DateFormatKt;
import com.caltezo.biz.util.TimeParser;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the swap bills: time, contract, bill type with the amount in contracts, and the signed
 * change of the account (fee for trade bills, size for the others).
 */
public class SwapFuturesBillsAdapter extends RecyclerView.Adapter<SwapFuturesBillsAdapter.BillViewHolder> {
    private final Context context;
    /**
     * Owned by the adapter; setData replaces its contents, and changes made through getData's
     * result change the rows.
     */
    private final List<SwapBillItem> data = new ArrayList<>();
    /**
     * 1 shows amounts in contracts, 0 in coin; read from the swap settings by update().
     */
    private int amountUnit;

    public SwapFuturesBillsAdapter(Context context) {
        this.context = context;
        amountUnit = SwapSettings.getSwapAmount(context);
    }

    public List<SwapBillItem> getData() {
        return data;
    }

    /**
     * Clears before copying, so a null list leaves no rows; the adapter is not redrawn here, so
     * the caller has to notify it.
     */
    public void setData(List<SwapBillItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }

    /**
     * Re-reads the amount unit, which the settings screen may have changed, and redraws the rows.
     */
    public void update() {
        amountUnit = SwapSettings.getSwapAmount(context);
        notifyDataSetChanged();
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillViewHolder(LayoutInflater.from(context).inflate(R.layout.item_future_history_bills, parent, false));
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {
        SwapBillItem item = data.get(position);
        holder.timeText.setText(DateFormatKt.formatDate(TimeParser.parseMillis(item.createDate), "yyyy-MM-dd HH:mm:ss"));
        holder.titleText.setText(item.contractName);
        String amount = item.contractAmount;
        // The amount is appended only when the unit is contracts and the amount is neither null,
        // empty nor "0"; for example name "Open" with amount "5" shows "Open 5" followed by the
        // contracts word, while amount "0" shows just "Open".
        if (amount != null && !amount.isEmpty() && !"0".equals(amount) && amountUnit == 1) {
            holder.typeText.setText(item.name + " " + amount + context.getString(R.string.futures_available_cont));
        } else {
            holder.typeText.setText(item.name);
        }
        // Types 1 and 2 are labelled as a fee; every other type, unknown ones included, is
        // labelled as an amount.
        holder.desText.setText(context.getString(item.type == 1 || item.type == 2 ? R.string.future_bill_fee : R.string.future_bill_amount));
        double profit;
        // An unparsable profit counts as 0, so it gets the plus sign and green colour like any
        // non-negative value: "0" shows "+0" in green, "-0.5" shows "-0.5" in red.
        try {
            profit = Double.parseDouble(item.profit);
        } catch (Exception e) {
            profit = 0;
        }
        if (profit >= 0) {
            holder.numText.setText("+" + item.profit);
            holder.numText.setTextColor(context.getResources().getColor(R.color.primary_green_color));
        } else {
            holder.numText.setText(item.profit);
            holder.numText.setTextColor(context.getResources().getColor(R.color.primary_red_color));
        }
        // The divider is hidden under the last row only.
        holder.divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks the row's views up once so each bind only sets text and colour.
     */
    static class BillViewHolder extends RecyclerView.ViewHolder {
        final TextView timeText;
        final TextView titleText;
        final TextView typeText;
        final TextView desText;
        final TextView numText;
        final View divider;

        BillViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time_bills);
            typeText = itemView.findViewById(R.id.tv_type_bills);
            desText = itemView.findViewById(R.id.tv_des_bills);
            numText = itemView.findViewById(R.id.tv_num_bills);
            titleText = itemView.findViewById(R.id.tv_title_bills);
            divider = itemView.findViewById(R.id.view_line);
        }
    }
}

/*
 * RecyclerView adapter that shows futures bill items, one inflated row each. items starts null, so
 * getItemCount reports 0 until setItems or clear creates the backing ArrayList. After that the
 * list is reused, refilled in place and followed by notifyDataSetChanged. onBindViewHolder casts
 * to BillViewHolder, so it must receive holders made by createBillViewHolder.
 */
package com.caltezo.okex.ui.futures.menu.bills;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.biz.bean.FutureBillListBean;
import com.caltezo.core.ktx.DateFormatKt;
import com.caltezo.okex.R;

import java.util.ArrayList;
import java.util.List;

public class FutureBillAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * setItems copies the caller's entries into this list with addAll, so later changes to the
     * caller's list do not show here.
     */
    private List<FutureBillListBean.FutureBillItem> items;

    public FutureBillAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBillViewHolder(parent, viewType);
    }

    public BillViewHolder createBillViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        return new BillViewHolder(inflater.inflate(R.layout.item_future_history_bills, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BillViewHolder) holder, position);
    }

    public class BillViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView titleText;
        public TextView typeText;
        public TextView desText;
        public TextView numText;
        public View divider;

        public BillViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.tv_time_bills);
            typeText = (TextView) itemView.findViewById(R.id.tv_type_bills);
            desText = (TextView) itemView.findViewById(R.id.tv_des_bills);
            numText = (TextView) itemView.findViewById(R.id.tv_num_bills);
            titleText = (TextView) itemView.findViewById(R.id.tv_title_bills);
            divider = itemView.findViewById(R.id.view_line);
        }
    }

    public void bindViewHolder(BillViewHolder holder, int position) {
        FutureBillListBean.FutureBillItem item = items.get(position);
        holder.timeText.setText(DateFormatKt.formatDate(item.createDate, "yyyy-MM-dd HH:mm:ss"));
        // A zero contractAmount shows only typeName. Otherwise typeName, a space, the amount and a
        // unit string are joined.
        if (item.contractAmount != 0) {
            holder.typeText.setText(item.typeName + " " + item.contractAmount + context.getString(R.string.futures_available_cont));
        } else {
            holder.typeText.setText(item.typeName);
        }
        holder.titleText.setText(item.contractName);

        // Types 3, 4 and 13 to 18 get the future_bill_rpl label. Every other type, including
        // unknown ones, gets future_bill_amount.
        if(item.type== 13 || item.type== 14 || item.type== 15 || item.type== 16 || item.type== 17 || item.type== 18 || item.type== 3 || item.type== 4){
            holder.desText.setText(context.getString(R.string.future_bill_rpl));
        }else{
            holder.desText.setText(context.getString(R.string.future_bill_amount));
        }

        // profit is a string parsed here. For example, "1.5" shows as +1.5 in green, while "-2"
        // shows unchanged in red. A null or non-numeric profit makes Double.valueOf throw.
        if (Double.valueOf(item.profit) >= 0) {
            holder.numText.setText("+" + item.profit);
            holder.numText.setTextColor(context.getResources().getColor(R.color.primary_green_color));
        } else {
            holder.numText.setText(item.profit);
            holder.numText.setTextColor(context.getResources().getColor(R.color.primary_red_color));
        }

        // Both branches set visibility because a recycled holder keeps the divider state of its
        // previous row. Only the last row hides it.
        if(position==items.size()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<FutureBillListBean.FutureBillItem> getItems() {
        return items;
    }

    /**
     * A null argument makes addAll throw after clear has already emptied the list.
     */
    public void setItems(List<FutureBillListBean.FutureBillItem> items) {
        if(this.items==null){
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        if(this.items==null){
            this.items = new ArrayList<>();
        }
        this.items.clear();
        notifyDataSetChanged();
    }
}

/*
 * Adapter for the asset list that renders each AssetsItem as a title, spot, futures, swap or OTC
 * row, chosen by its itemType. getItemCount, getItemViewType and onBindViewHolder each pick the
 * same list, fundDataList or dataList, with the same fundMode test, so a position indexes one list
 * consistently. onCreateViewHolder inflates a layout for each type, and onBindViewHolder
 * dispatches on the holder class to fill in text. Each row carries its item as the view tag and
 * shares one click listener that is held only weakly.
 */
package com.caltezo.okex.ui.mine.asset.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base ViewHolder type because five holder classes share this adapter; binding casts
 * after an instanceof check.
 */
public class AssetsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //item type
    private final int TYPE_TITLE = 0;  //标题item
    /**
     * These values are the AssetsItem.itemType values returned by getItemViewType; any other type
     * makes onCreateViewHolder return null.
     */
    private final int TYPE_SPOT = 1;  //币币账户item
    /**
     * Futures rows bind account rights, realized and unrealized profit, available margin, margin
     * for unfilled orders and kept deposit.
     */
    private final int TYPE_FUTURE = 2;  //交割合约账户item
    /**
     * Swap rows use their own layout but the same tv_future_* ids, plus margin rate and
     * maintenance margin rate, and have no available or frozen fields.
     */
    private final int TYPE_SWAP_FUTURE = 3;  //永续合约账户item
    /**
     * Shares the spot layout and holder; onBindViewHolder separates it only by
     * assetsItem.itemType == TYPE_SPOT_SECOND when colouring the available amount.
     */
    private final int TYPE_SPOT_SECOND = 4;  //币币杠杆账户item
    /**
     * OTC rows add a transfer-out line formatted from otc_available_transfer_out, with
     * availableTransferOut as its argument.
     */
    private final int TYPE_OTC = 5; //OTC item

    /**
     * Used to inflate layouts and to resolve strings and colours at bind time.
     */
    private Context context;
    //数据源
    private List<AssetsItem> dataList = new ArrayList<>();
    /**
     * Both lists are kept by reference, not copied, so callers that change them must notify the
     * adapter before the next layout.
     */
    private List<AssetsItem> fundDataList = new ArrayList<>();
    /**
     * Set only at construction; nothing in this class changes it or fundModeEnabled, so this flag
     * alone decides which list is shown.
     */
    private boolean fundMode;
    //fundMode 与 fundModeEnabled 同为 true 时显示财务账户数据, 否则显示币币账户数据
    private boolean fundModeEnabled;

    /**
     * Held weakly, so the caller must keep its own reference. Once the listener is collected,
     * get() returns null and rows bound afterwards get no click handler.
     */
    private WeakReference<View.OnClickListener> clickListener;

    public AssetsAdapter2(Context context, List<AssetsItem> dataList, List<AssetsItem> fundDataList, boolean fundMode, View.OnClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.fundDataList = fundDataList;
        this.fundMode = fundMode;
        fundModeEnabled = true; //先显示财务账户
        clickListener = new WeakReference<>(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            // Title rows inflate a layout with no looked-up views, and onBindViewHolder binds
            // nothing to them.
            case TYPE_TITLE:  //标题item
                viewHolder = new TitleViewHolder(inflater.inflate(R.layout.item_assets_type_title, parent, false));
                break;
            case TYPE_SPOT:  //币币账户item
                viewHolder = new SpotViewHolder(inflater.inflate(R.layout.item_assets_type_spot, parent, false));
                break;
            case TYPE_FUTURE:  //交割合约账户item
                viewHolder = new FutureViewHolder(inflater.inflate(R.layout.item_assets_type_future, parent, false));
                break;
            case TYPE_SWAP_FUTURE://永续合约账户item
                viewHolder = new AssetsAdapter2.SwapFutureViewHolder(inflater.inflate(R.layout.swap_item_assets_type_future_2, parent, false));
                break;
            case TYPE_SPOT_SECOND: //币币杠杆账户item
                viewHolder = new SpotViewHolder(inflater.inflate(R.layout.item_assets_type_spot, parent, false));
                break;
            case TYPE_OTC: //OTC卖币
                viewHolder = new OtcViewHolder(inflater.inflate(R.layout.item_assets_type_otc, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Title rows bind nothing. Spot rows with online other than 1 get the coin_offline suffix and
     * text_color on both title and amount. With online 1, type 4 rows show the amount in
     * text_color and other types in title_color.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chosen with the same test as getItemCount, so position stays in range as long as the
        // mode and list sizes have not changed since the last notify.
        AssetsItem assetsItem;
        if (fundMode && fundModeEnabled) {
            assetsItem = fundDataList.get(position);
        } else {
            assetsItem = dataList.get(position);
        }
        // Dispatch goes by holder class, so spot and spot-second items both reach the spot branch.
        // The freeze text joins can_freeze and holdText with one space here and two spaces in the
        // OTC branch.
        if (holder instanceof TitleViewHolder) {
        } else if (holder instanceof SpotViewHolder) {  //币币账户item
            // Tagging the item lets the shared listener read which row was tapped from the view's
            // tag. Both online branches below set title text and colours on every bind, so a
            // recycled holder never keeps the previous row's colour.
            if (clickListener != null) {
                ((SpotViewHolder) holder).itemView.setTag(assetsItem);
                ((SpotViewHolder) holder).itemView.setOnClickListener(clickListener.get());
            }
            ((SpotViewHolder) holder).available.setText(assetsItem.balanceText);
            //可冻结文案
            ((SpotViewHolder) holder).freeze.setText(context.getString(R.string.can_freeze) + " " + assetsItem.holdText);
            //标是否下架
            if (assetsItem.online == 1) {
                ((SpotViewHolder) holder).title.setText(assetsItem.title);
                ((SpotViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.title_color));
                //杠杆账户可用数量不同颜色
                if (assetsItem.itemType == TYPE_SPOT_SECOND) {
                    ((SpotViewHolder) holder).available.setTextColor(context.getResources().getColor(R.color.text_color));
                } else {
                    ((SpotViewHolder) holder).available.setTextColor(context.getResources().getColor(R.color.title_color));
                }
            } else {
                ((SpotViewHolder) holder).title.setText(assetsItem.title + context.getResources().getString(R.string.coin_offline));
                ((SpotViewHolder) holder).title.setTextColor(context.getResources().getColor(R.color.text_color));
                ((SpotViewHolder) holder).available.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else if (holder instanceof FutureViewHolder) {  //交割合约账户item
            ((FutureViewHolder) holder).itemView.setTag(assetsItem);
            ((FutureViewHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((FutureViewHolder) holder).title.setText(assetsItem.title);
            ((FutureViewHolder) holder).titleMoney.setText(assetsItem.accountRights);
            ((FutureViewHolder) holder).profit.setText(assetsItem.profitReal);
            ((FutureViewHolder) holder).unprofit.setText(assetsItem.profitUnreal);
            ((FutureViewHolder) holder).available.setText(assetsItem.availableMargin);
            ((FutureViewHolder) holder).frozen.setText(assetsItem.marginForUnfilled);
            ((FutureViewHolder) holder).used.setText(assetsItem.keepDeposit);
        } else if (holder instanceof SwapFutureViewHolder) {  //永续合约账户item
            ((SwapFutureViewHolder) holder).itemView.setTag(assetsItem);
            ((SwapFutureViewHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((SwapFutureViewHolder) holder).title.setText(assetsItem.title);
            ((SwapFutureViewHolder) holder).titleMoney.setText(assetsItem.accountRights);
            ((SwapFutureViewHolder) holder).profit.setText(assetsItem.profitReal);
            ((SwapFutureViewHolder) holder).unprofit.setText(assetsItem.profitUnreal);
            ((SwapFutureViewHolder) holder).used.setText(assetsItem.keepDeposit);
            ((SwapFutureViewHolder) holder).marginRate.setText(assetsItem.riskRateText);
            ((SwapFutureViewHolder) holder).maintenanceRate.setText(assetsItem.positionMarginRate);
        } else if (holder instanceof OtcViewHolder) {
            ((OtcViewHolder) holder).itemView.setTag(assetsItem);
            ((OtcViewHolder) holder).itemView.setOnClickListener(clickListener.get());
            ((OtcViewHolder) holder).title.setText(assetsItem.title);
            ((OtcViewHolder) holder).available.setText(assetsItem.balanceText);
            ((OtcViewHolder) holder).freeze.setText(context.getString(R.string.can_freeze) + "  " + assetsItem.holdText);
            ((OtcViewHolder) holder).withdraw.setText(context.getString(R.string.otc_available_transfer_out, assetsItem.availableTransferOut));
        }
    }


    @Override
    public int getItemCount() {
        int itemCount = 0;
        // Returning the chosen list's size keeps bind positions valid. An empty list shows no
        // rows, and a null list throws here.
        if (fundMode && fundModeEnabled) { //显示财务账户
            itemCount = fundDataList.size();
        } else {    //显示币币账户
            itemCount = dataList.size();
        }
        return itemCount;
    }

    // 决定元素的布局使用哪种类型
    @Override
    public int getItemViewType(int position) {
        // Returns the stored itemType unchanged, so item codes must equal the TYPE_ constants for
        // onCreateViewHolder to build a holder.
        if (fundMode && fundModeEnabled) {
            return fundDataList.get(position).itemType;
        } else {
            return dataList.get(position).itemType;
        }
    }

    /**
     * Header row with no views to fill.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Redeclares itemView and assigns it the same view passed to super, so both fields name one
     * view.
     */
    public static class SpotViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView title;
        public TextView available;
        public TextView freeze;

        public SpotViewHolder(View view) {
            super(view);
            itemView = view;
            title = view.findViewById(R.id.tv_spot_title);
            available = view.findViewById(R.id.tv_spot_available);
            freeze = view.findViewById(R.id.tv_spot_freeze);
        }
    }

    /**
     * Caches the seven futures text views once per inflated row, so binding avoids repeated
     * lookups.
     */
    public static class FutureViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView titleMoney;
        public TextView profit;
        public TextView unprofit;
        public TextView available;
        public TextView frozen;
        public TextView used;

        public FutureViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_future_title);
            titleMoney = view.findViewById(R.id.tv_future_title_money);
            profit = view.findViewById(R.id.tv_future_profit);
            unprofit = view.findViewById(R.id.tv_future_unprofit);
            available = view.findViewById(R.id.tv_future_available);
            frozen = view.findViewById(R.id.tv_future_frozen);
            used = view.findViewById(R.id.tv_future_used);
        }
    }

    /**
     * Looks up the shared tv_future_* ids, which swap_item_assets_type_future_2 must therefore
     * contain, plus the two rate views.
     */
    public static class SwapFutureViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView titleMoney;
        public TextView profit;
        public TextView unprofit;
        public TextView used;
        public TextView marginRate;
        public TextView maintenanceRate;

        public SwapFutureViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_future_title);
            titleMoney = view.findViewById(R.id.tv_future_title_money);
            profit = view.findViewById(R.id.tv_future_profit);
            unprofit = view.findViewById(R.id.tv_future_unprofit);
            used = view.findViewById(R.id.tv_future_used);
            marginRate = view.findViewById(R.id.tv_future_margin_rate);
            maintenanceRate = view.findViewById(R.id.tv_maintenance_margin_rate);
        }
    }

    /**
     * Holds the four OTC text views, looked up once when the row is inflated.
     */
    public static class OtcViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView available;
        public TextView freeze;
        public TextView withdraw;

        public OtcViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_otc_title);
            available = view.findViewById(R.id.tv_otc_available);
            freeze = view.findViewById(R.id.tv_otc_freeze);
            withdraw = view.findViewById(R.id.tv_otc_withdraw);
        }
    }
}

/*
 * Fills an order detail screen from one C2CTradeOrderDetail. It sets texts for ids, prices,
 * amounts, titles, opponent statistics and the remark, the accept status text and color, the trade
 * type string, and the visibility of five row layouts. setDetail, also reached via setVariable
 * with id 76, stores the object, raises bit 0 and requests a rebind, while invalidateAll raises
 * bit 1. executeBindings snapshots and clears the flags under the lock. It then raises selector
 * bits according to whether the detail is null, computes only the selected values through
 * C2COrderUtil, and blanks every value when there is no detail. Finally it writes all views
 * whenever bit 0 or 1 was set.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex99.R;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail;
import com.caltezo.otc.c2c.ui.order.C2COrderUtil;

public class TradeOrderDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * llContainer, llServiceRate, appBar and tvServiceRate are found by id and never written by
     * executeBindings. Every other view field receives text, color or visibility there.
     */
    @NonNull
    public final LinearLayout llContainer;
    @NonNull
    public final LinearLayout llServiceRate;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView tvPrice;
    @NonNull
    private final TextView tvAmount;
    @NonNull
    private final LinearLayout llCounterparty;
    @NonNull
    private final TextView tvCounterparty;
    @NonNull
    private final LinearLayout llCompletedQuantity;
    @NonNull
    private final TextView tvCompletedQuantity;
    @NonNull
    private final LinearLayout llStatus;
    @NonNull
    private final LinearLayout llAction;
    @NonNull
    private final TextView tvOrderStatus;
    @NonNull
    private final TextView tvRemarkLabel;
    @NonNull
    private final TextView tvCreateTime;
    @NonNull
    public final AppBarView appBar;
    @NonNull
    public final TextView tvTradeNote;
    @NonNull
    public final TextView tvTypeLabel;
    @NonNull
    public final TextView tvRemark;
    @NonNull
    public final TextView tvLimit;
    @NonNull
    public final TextView tvCompletionRate;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final TextView tvMerchantName;
    @NonNull
    public final TextView tvLimitRange;
    @NonNull
    public final TextView tvServiceRate;
    @NonNull
    public final TextView tvAcceptStatus;
    @NonNull
    public final TextView tvAmountLabel;
    @NonNull
    public final TextView tvTradeType;
    /**
     * After construction only bits 0 and 1 are ever stored in this field. The higher selector bits
     * live in the local copy inside executeBindings and are discarded when it returns.
     */
    private long dirtyFlags;
    @Nullable
    private C2CTradeOrderDetail orderDetail;

    public TradeOrderDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The -1 start value is replaced by 2 in invalidateAll before the constructor returns, so
        // the first rebind takes the full-rebind path.
        this.dirtyFlags = -1L;
        // 27 slots: the root at 0, tagged views at 1 to 22 (each has its tag cleared below), and
        // the id-mapped views at 23 to 26 from the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.llContainer = (LinearLayout) bindings[24];
        this.llServiceRate = (LinearLayout) bindings[25];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.tvPrice = (TextView) bindings[11];
        this.tvPrice.setTag((Object) null);
        this.tvAmount = (TextView) bindings[12];
        this.tvAmount.setTag((Object) null);
        this.llCounterparty = (LinearLayout) bindings[13];
        this.llCounterparty.setTag((Object) null);
        this.tvCounterparty = (TextView) bindings[14];
        this.tvCounterparty.setTag((Object) null);
        this.llCompletedQuantity = (LinearLayout) bindings[15];
        this.llCompletedQuantity.setTag((Object) null);
        this.tvCompletedQuantity = (TextView) bindings[16];
        this.tvCompletedQuantity.setTag((Object) null);
        this.llStatus = (LinearLayout) bindings[19];
        this.llStatus.setTag((Object) null);
        this.llAction = (LinearLayout) bindings[21];
        this.llAction.setTag((Object) null);
        this.tvOrderStatus = (TextView) bindings[5];
        this.tvOrderStatus.setTag((Object) null);
        this.tvRemarkLabel = (TextView) bindings[7];
        this.tvRemarkLabel.setTag((Object) null);
        this.tvCreateTime = (TextView) bindings[9];
        this.tvCreateTime.setTag((Object) null);
        this.appBar = (AppBarView) bindings[23];
        this.tvTradeNote = (TextView) bindings[8];
        this.tvTradeNote.setTag((Object) null);
        this.tvTypeLabel = (TextView) bindings[3];
        this.tvTypeLabel.setTag((Object) null);
        this.tvRemark = (TextView) bindings[22];
        this.tvRemark.setTag((Object) null);
        this.tvLimit = (TextView) bindings[18];
        this.tvLimit.setTag((Object) null);
        this.tvCompletionRate = (TextView) bindings[20];
        this.tvCompletionRate.setTag((Object) null);
        this.tvNickname = (TextView) bindings[17];
        this.tvNickname.setTag((Object) null);
        this.tvMerchantName = (TextView) bindings[1];
        this.tvMerchantName.setTag((Object) null);
        this.tvLimitRange = (TextView) bindings[6];
        this.tvLimitRange.setTag((Object) null);
        this.tvServiceRate = (TextView) bindings[26];
        this.tvAcceptStatus = (TextView) bindings[2];
        this.tvAcceptStatus.setTag((Object) null);
        this.tvAmountLabel = (TextView) bindings[10];
        this.tvAmountLabel.setTag((Object) null);
        this.tvTradeType = (TextView) bindings[4];
        this.tvTradeType.setTag((Object) null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    /**
     * Returns false for any id other than 76 and leaves the detail untouched. For id 76 the cast
     * throws ClassCastException if the argument is not a C2CTradeOrderDetail.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (76 == variableId) {
            this.setDetail((C2CTradeOrderDetail) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Null is accepted. It still raises bit 0, and the following rebind clears every text and
     * restores the no-detail visibilities and status.
     */
    public void setDetail(@Nullable C2CTradeOrderDetail Detail) {
        this.orderDetail = Detail;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        // Notifies observers of this binding under id 76, the same id that setVariable routes
        // here.
        this.notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The lock covers only the flag snapshot. All C2COrderUtil and view work runs outside it, so a
     * setDetail during the pass raises a fresh bit and schedules another rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String tradeOrderIdText = null;
        String opponentIdentity = null;
        boolean noMinCompletedOrders = false;
        String totalMoneyText = null;
        String remarkText = null;
        String limitTitle = null;
        String limitContentText = null;
        String opponentCompletedOrders = null;
        SpannableString currencyPairsText = null;
        String fmtPriceText = null;
        String fmtAmountText = null;
        String opponentKyc = null;
        String opponentRegistTimeText = null;
        String totalMoney = null;
        String fmtAmount = null;
        String limitContent = null;
        String opponentKycText = null;
        int llActionVisibility = 0;
        boolean noCompletionRate = false;
        String priceTitleText = null;
        boolean noUserCreatedDate = false;
        String amountTitle = null;
        int acceptStatusColor = 0;
        String remark = null;
        String opponentCompletedOrdersText = null;
        double minCompletionRate = 0.0;
        String fmtPrice = null;
        boolean isPause = false;
        SpannableString currencyPairs = null;
        String opponentCompletedRateText = null;
        String tradeOrderId = null;
        boolean isBuy = false;
        int llCounterpartyVisibility = 0;
        String opponentRegistTime = null;
        String priceTitle = null;
        String limitTitleText = null;
        boolean hasDetail = false;
        String moneyTitle = null;
        int llStatusVisibility = 0;
        // Read once into a local so every expression in this pass sees the same detail object.
        C2CTradeOrderDetail Detail = this.orderDetail;
        boolean hasRemark = false;
        String amountTitleText = null;
        String opponentIdentityText = null;
        String tradeTypeText = null;
        String acceptStatusText = null;
        String opponentCompletedRate = null;
        String moneyTitleText = null;

        // Bit 0: detail changed, bit 1: full rebind; higher bits select which expressions get evaluated.
        if ((dirtyFlags & 3L) != 0L) {
            // hasDetail decides which of the two selector bit sets is raised just below.
            hasDetail = Detail != null;

            if ((dirtyFlags & 3L) != 0L) {
                // With a detail, the bits listed first are raised, and each of them gates a lookup
                // further down. With null, only the partner bits listed second are raised. None of
                // those gates a lookup, so no C2COrderUtil call runs for a missing detail.
                if (hasDetail) {
                    dirtyFlags = dirtyFlags | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L | 0x2000L | 0x8000L | 0x20000L
                            | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L | 0x20000000L | 0x200000000L
                            | 0x2000000000L | 0x8000000000L | 0x20000000000L | 0x200000000000L
                            | 0x8000000000000L | 0x20000000000000L | 0x80000000000000L | 0x2000000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4L | 0x10L | 0x40L | 0x100L | 0x400L | 0x1000L | 0x4000L | 0x10000L
                            | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L | 0x10000000L | 0x100000000L
                            | 0x1000000000L | 0x4000000000L | 0x10000000000L | 0x100000000000L
                            | 0x4000000000000L | 0x10000000000000L | 0x40000000000000L | 0x1000000000000000L;
                }
            }
        }

        if ((dirtyFlags & 0x200000000000L) != 0L) {
            limitTitle = C2COrderUtil.getTradeOrderLimitTitle(Detail);
        }

        // Unlike the other lookups, this one receives only the user type string rather than the
        // whole detail.
        if ((dirtyFlags & 0x80000000000000L) != 0L) {
            String userType = Detail != null ? Detail.getUserType() : null;
            opponentIdentity = C2COrderUtil.getTradeOrderOpponentIdentity(userType);
        }

        if ((dirtyFlags & 0x2000000000L) != 0L) {
            opponentCompletedOrders = C2COrderUtil.getTradeOrderOpponentCompletedOrders(Detail);
        }

        if ((dirtyFlags & 0x20000000L) != 0L) {
            opponentKyc = C2COrderUtil.getTradeOrderOpponentKYC(Detail);
        }

        if ((dirtyFlags & 0x80L) != 0L) {
            totalMoney = C2COrderUtil.getTradeOrderTotalMoney(Detail);
        }
        if ((dirtyFlags & 0x200000L) != 0L) {
            fmtAmount = C2COrderUtil.getTradeOrderFmtAmount(Detail);
        }
        if ((dirtyFlags & 0x800L) != 0L) {
            limitContent = C2COrderUtil.getTradeOrderLimitContent(Detail);
        }
        if ((dirtyFlags & 0x8000000000000L) != 0L) {
            amountTitle = C2COrderUtil.getTradeOrderAmountTitle(Detail);
        }
        // Bit 0x200 asks for the remark text and bit 0x8000000000 for the hasRemark test, and
        // either one fetches the remark first. Example: a remark of two spaces trims to an empty
        // string with length 0, so hasRemark is false and llAction is hidden.
        if ((dirtyFlags & 0x8000000200L) != 0L) {
            if (Detail != null) {
                remark = Detail.getRemark();
            }
            if ((dirtyFlags & 0x8000000000L) != 0L) {
                String trimmedRemark = remark != null ? remark.trim() : null;
                hasRemark = (trimmedRemark != null ? trimmedRemark.length() : 0) > 0;
            }
        }

        // One read of the minimum completion rate serves two results: noCompletionRate, an exact
        // 0.0 comparison, and the formatted opponentCompletedRate. A rate of 0.0 makes
        // noCompletionRate true, which later hides llCounterparty.
        if ((dirtyFlags & 0x20008000000L) != 0L) {
            if (Detail != null) {
                minCompletionRate = Detail.getMinCompletionRate();
            }
            if ((dirtyFlags & 0x8000000L) != 0L) {
                noCompletionRate = minCompletionRate == 0.0;
            }
            if ((dirtyFlags & 0x20000000000L) != 0L) {
                opponentCompletedRate = C2COrderUtil.getTradeOrderOpponentCompletedRate(minCompletionRate);
            }
        }

        if ((dirtyFlags & 0x20000L) != 0L) {
            fmtPrice = C2COrderUtil.getTradeOrderFmtPrice(Detail);
        }

        if ((dirtyFlags & 0x2000000L) != 0L) {
            isPause = C2COrderUtil.isTradeOrderPause(Detail);
        }

        if ((dirtyFlags & 0x2000L) != 0L) {
            // Needs the root view's Context, unlike the other lookups, and yields a
            // SpannableString that goes straight to tvTypeLabel.
            currencyPairs = C2COrderUtil.getTradeOrderCurrencyPairs(this.getRoot().getContext(), Detail);
        }

        if ((dirtyFlags & 0x8L) != 0L) {
            tradeOrderId = C2COrderUtil.getTradeOrderId(Detail);
        }

        if ((dirtyFlags & 0x20000000000000L) != 0L) {
            isBuy = C2COrderUtil.isBuy(Detail);
        }

        if ((dirtyFlags & 0x800000L) != 0L) {
            opponentRegistTime = C2COrderUtil.getTradeOrderOpponentRegistTime(Detail);
        }

        if ((dirtyFlags & 0x200000000L) != 0L) {
            priceTitle = C2COrderUtil.getTradeOrderPriceTitle(Detail);
        }

        if ((dirtyFlags & 0x2000000000000000L) != 0L) {
            moneyTitle = C2COrderUtil.getTradeOrderMoneyTitle(Detail);
        }

        if ((dirtyFlags & 0x8000L) != 0L) {
            // A max user creation date of 0 later hides llStatus.
            noUserCreatedDate = (Detail != null ? Detail.getMaxUserCreatedDate() : 0L) == 0L;
        }

        // Evaluated only when bit 0x20 was raised, so it stays false without a detail. It decides
        // whether the maximum completed order count is checked at all.
        boolean noMinCompletedOrderQuantity = (dirtyFlags & 0x20L) != 0L
                && (Detail != null ? Detail.getMinCompletedOrderQuantity() : 0) == 0;

        // Masks each value with hasDetail. With a null detail every text becomes null and every
        // flag false, so setText clears the views instead of leaving old values.
        if ((dirtyFlags & 3L) != 0L) {
            tradeOrderIdText = hasDetail ? tradeOrderId : null;
            noMinCompletedOrders = hasDetail && noMinCompletedOrderQuantity;
            totalMoneyText = hasDetail ? totalMoney : null;
            remarkText = hasDetail ? remark : null;
            limitContentText = hasDetail ? limitContent : null;
            currencyPairsText = hasDetail ? currencyPairs : null;
            if (!hasDetail) {
                noUserCreatedDate = false;
            }
            fmtPriceText = hasDetail ? fmtPrice : null;
            fmtAmountText = hasDetail ? fmtAmount : null;
            opponentRegistTimeText = hasDetail ? opponentRegistTime : null;
            if (!hasDetail) {
                isPause = false;
            }
            if (!hasDetail) {
                noCompletionRate = false;
            }
            opponentKycText = hasDetail ? opponentKyc : null;
            priceTitleText = hasDetail ? priceTitle : null;
            opponentCompletedOrdersText = hasDetail ? opponentCompletedOrders : null;
            if (!hasDetail) {
                hasRemark = false;
            }
            opponentCompletedRateText = hasDetail ? opponentCompletedRate : null;
            limitTitleText = hasDetail ? limitTitle : null;
            amountTitleText = hasDetail ? amountTitle : null;
            if (!hasDetail) {
                isBuy = false;
            }
            opponentIdentityText = hasDetail ? opponentIdentity : null;
            moneyTitleText = hasDetail ? moneyTitle : null;

            // Of the branch bits raised in these blocks, 0x2000000000000 is the one that gates the
            // maximum completed order read below.
            if ((dirtyFlags & 3L) != 0L) {
                if (noMinCompletedOrders) {
                    dirtyFlags |= 0x2000000000000L;
                } else {
                    dirtyFlags |= 0x1000000000000L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (noUserCreatedDate) {
                    dirtyFlags |= 0x800000000000L;
                } else {
                    dirtyFlags |= 0x400000000000L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (isPause) {
                    dirtyFlags = dirtyFlags | 0x800000000L | 0x800000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x400000000L | 0x400000000000000L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (noCompletionRate) {
                    dirtyFlags |= 0x80000000000L;
                } else {
                    dirtyFlags |= 0x40000000000L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (hasRemark) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (isBuy) {
                    dirtyFlags |= 0x200000000000000L;
                } else {
                    dirtyFlags |= 0x100000000000000L;
                }
            }

            // With no detail the results are: llStatus and llCounterparty visible, llAction
            // hidden, otc_accepting in primary_orange_color, and the sell trade type string. A
            // paused order instead shows otc_pausing in text_color.
            llStatusVisibility = noUserCreatedDate ? View.GONE : View.VISIBLE;
            acceptStatusColor = isPause ? getColorFromResource(this.tvAcceptStatus, R.color.text_color)
                    : getColorFromResource(this.tvAcceptStatus, R.color.primary_orange_color);
            acceptStatusText = isPause ? this.tvAcceptStatus.getResources().getString(R.string.otc_pausing)
                    : this.tvAcceptStatus.getResources().getString(R.string.otc_accepting);
            llCounterpartyVisibility = noCompletionRate ? View.GONE : View.VISIBLE;
            llActionVisibility = hasRemark ? View.VISIBLE : View.GONE;
            tradeTypeText = isBuy
                    ? this.tvTradeType.getResources().getString(com.caltezo.otc.R.string.c2c_trade_order_detail_type_buy)
                    : this.tvTradeType.getResources().getString(com.caltezo.otc.R.string.c2c_trade_order_detail_type_sell);
        }

        boolean noMaxCompletedOrders;
        // Reached only when the minimum completed order count was zero, through the bit raised
        // above; otherwise the maximum is never read.
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            noMaxCompletedOrders = (Detail != null ? Detail.getMaxCompletedOrderQuantity() : 0) == 0;
        } else {
            noMaxCompletedOrders = false;
        }

        int llCompletedQuantityVisibility;
        // llCompletedQuantity is hidden only when both counts are zero. Examples: min 0 and max 0
        // hide it, min 0 and max 5 show it, and min 3 shows it without reading max.
        if ((dirtyFlags & 3L) != 0L) {
            if (!noMinCompletedOrders) {
                noMaxCompletedOrders = false;
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (noMaxCompletedOrders) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }

            llCompletedQuantityVisibility = noMaxCompletedOrders ? View.GONE : View.VISIBLE;
        } else {
            llCompletedQuantityVisibility = 0;
        }

        // Writes every bound view in one block from the values above. For example, tvPrice gets
        // the limit title and tvAcceptStatus gets both its text and its color.
        if ((3L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.tvPrice, limitTitleText);
            TextViewBindingAdapter.setText(this.tvAmount, limitContentText);
            this.llCounterparty.setVisibility(llCounterpartyVisibility);
            TextViewBindingAdapter.setText(this.tvCounterparty, opponentCompletedRateText);
            this.llCompletedQuantity.setVisibility(llCompletedQuantityVisibility);
            TextViewBindingAdapter.setText(this.tvCompletedQuantity, opponentCompletedOrdersText);
            this.llStatus.setVisibility(llStatusVisibility);
            this.llAction.setVisibility(llActionVisibility);
            TextViewBindingAdapter.setText(this.tvOrderStatus, priceTitleText);
            TextViewBindingAdapter.setText(this.tvRemarkLabel, amountTitleText);
            TextViewBindingAdapter.setText(this.tvCreateTime, moneyTitleText);
            TextViewBindingAdapter.setText(this.tvTradeNote, fmtAmountText);
            TextViewBindingAdapter.setText(this.tvTypeLabel, currencyPairsText);
            TextViewBindingAdapter.setText(this.tvRemark, remarkText);
            TextViewBindingAdapter.setText(this.tvLimit, opponentKycText);
            TextViewBindingAdapter.setText(this.tvCompletionRate, opponentRegistTimeText);
            TextViewBindingAdapter.setText(this.tvNickname, opponentIdentityText);
            TextViewBindingAdapter.setText(this.tvMerchantName, tradeOrderIdText);
            TextViewBindingAdapter.setText(this.tvLimitRange, fmtPriceText);
            TextViewBindingAdapter.setText(this.tvAcceptStatus, acceptStatusText);
            this.tvAcceptStatus.setTextColor(acceptStatusColor);
            TextViewBindingAdapter.setText(this.tvAmountLabel, totalMoneyText);
            TextViewBindingAdapter.setText(this.tvTradeType, tradeTypeText);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps four layout ids to slots 23 to 26 for mapBindings; these views are exposed or kept
        // but not bound to detail values.
        sViewsWithIds.put(R.id.otc_app_bar, 23);
        sViewsWithIds.put(R.id.ll_container, 24);
        sViewsWithIds.put(com.caltezo.otc.R.id.ll_service_rate, 25);
        sViewsWithIds.put(com.caltezo.otc.R.id.tv_service_rate, 26);
    }
}

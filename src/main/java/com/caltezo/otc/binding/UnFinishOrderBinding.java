/*
 * Renders an UnFinishOrderBean as a row. A side label and a color bar are tinted green for buy and
 * red for sell, and amount, remaining, price and total texts come from
 * MerchantOrderUtil.OrderTextUtil. setOrder sets bit 0x1 and invalidateAll sets 0x2, and every
 * view shares the one mask 0x3, so any change to the order rewrites the whole row. Four views (the
 * payment layout, two guidelines and the gray line) are found by id through viewsWithIds, which
 * the static block at the end of the class fills.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex99.R;
import com.caltezo.otc.merchant.bean.UnFinishOrderBean;
import com.caltezo.otc.merchant.manager.MerchantOrderUtil;

public class UnFinishOrderBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;

    /**
     * Assigned in the static initializer at the bottom of the class. Class initialization
     * completes before any constructor runs, so mapBindings always receives the filled map.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    public final View grayLine;

    @NonNull
    public final android.support.constraint.Guideline guideline1;

    @NonNull
    public final android.support.constraint.Guideline guideline2;

    @NonNull
    public final View colorBar;

    @NonNull
    public final LinearLayout llPayment;

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView tvSide;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvRemaining;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvTotal;

    @Nullable
    private UnFinishOrderBean order;

    /**
     * All bits start set, so hasPendingBindings is true until invalidateAll narrows the flags to
     * 0x2.
     */
    private long dirtyFlags = -1L;

    public UnFinishOrderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: 0 is the root, 1 to 6 are the bound views and 7 to 10 are the views mapped
        // by id, matching the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
        // The views in slots 7 to 10 keep their tags; only the root and the bound views in slots 1
        // to 6 are tag-cleared below.
        this.grayLine = (View) bindings[10];
        this.guideline1 = (android.support.constraint.Guideline) bindings[8];
        this.guideline2 = (android.support.constraint.Guideline) bindings[9];
        this.colorBar = (View) bindings[1];
        this.colorBar.setTag(null);
        this.llPayment = (LinearLayout) bindings[7];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.tvSide = (TextView) bindings[2];
        this.tvSide.setTag(null);
        this.tvAmount = (TextView) bindings[4];
        this.tvAmount.setTag(null);
        this.tvRemaining = (TextView) bindings[6];
        this.tvRemaining.setTag(null);
        this.tvPrice = (TextView) bindings[5];
        this.tvPrice.setTag(null);
        this.tvTotal = (TextView) bindings[3];
        this.tvTotal.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 alone satisfies the shared mask 0x3, so the next pass recomputes and
                // rewrites everything.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 76 is handled, and other ids return false. A non-null object that is not an
        // UnFinishOrderBean throws ClassCastException.
        if (76 == variableId) {
            setOrder((com.caltezo.otc.merchant.bean.UnFinishOrderBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrder(@Nullable UnFinishOrderBean order) {
        // There is no equality check, so passing the same bean again still re-runs every
        // OrderTextUtil call and repaints both colors.
        this.order = order;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock so that a setOrder during this pass sets
        // 0x1 again and is bound on a later pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UnFinishOrderBean order = this.order;
        int colorBarAndroidColorSellRedColorOrderIsBuy = 0;
        String OrderTextUtilGetSideTextForNotificationOrder = null;
        int tvSideAndroidColorSellRedColorOrderIsBuy = 0;
        String OrderTextUtilGetAmountText = null;
        String OrderTextUtilGetTotalText = null;
        String javaLangStringOrderTextUtilFormatValueOrderAvailableAmountOrderBaseDecimalPlaces = null;
        String OrderTextUtilGetRemainingText = null;
        boolean orderIsBuy = false;
        // With a single variable there is only one mask, so every derived value is computed
        // together here.
        if ((dirtyFlags & 0x3) != 0) {
            // read !MerchantOrderUtil.OrderTextUtil.isSell(order)
            orderIsBuy = !MerchantOrderUtil.OrderTextUtil.isSell(order);
            if((dirtyFlags & 0x3) != 0) {
                // These bits are ORed only into the local copy; the field was already cleared
                // above, so they do not schedule another pass.
                if(orderIsBuy) {
                        dirtyFlags |= 0x20L | 0x8L;
                }
                else {
                        dirtyFlags |= 0x10L | 0x4L;
                }
            }


            // read orderIsBuy ? primary_green_color : primary_red_color (tvSide)
            tvSideAndroidColorSellRedColorOrderIsBuy = ((orderIsBuy) ? (getColorFromResource(this.tvSide, R.color.primary_green_color)) : (getColorFromResource(this.tvSide, R.color.primary_red_color)));
            // read orderIsBuy ? primary_green_color : primary_red_color (colorBar)
            colorBarAndroidColorSellRedColorOrderIsBuy = ((orderIsBuy) ? (getColorFromResource(this.colorBar, R.color.primary_green_color)) : (getColorFromResource(this.colorBar, R.color.primary_red_color)));
            // read MerchantOrderUtil.OrderTextUtil.getSideText(order)
            OrderTextUtilGetSideTextForNotificationOrder = MerchantOrderUtil.OrderTextUtil.getSideText(order);
            // read MerchantOrderUtil.OrderTextUtil.getAmountText(order)
            OrderTextUtilGetAmountText = MerchantOrderUtil.OrderTextUtil.getAmountText(order);
            // read MerchantOrderUtil.OrderTextUtil.getTotalText(order)
            OrderTextUtilGetTotalText = MerchantOrderUtil.OrderTextUtil.getTotalText(order);
            // read MerchantOrderUtil.OrderTextUtil.getRemainingText(order)
            OrderTextUtilGetRemainingText = MerchantOrderUtil.OrderTextUtil.getRemainingText(order);
            // read MerchantOrderUtil.OrderTextUtil.formatValue(order.getAvailableAmount(), order.getBaseDecimalPlaces())
            javaLangStringOrderTextUtilFormatValueOrderAvailableAmountOrderBaseDecimalPlaces = MerchantOrderUtil.OrderTextUtil.formatValue((order != null) ? order.getAvailableAmount() : null, (order != null) ? order.getBaseDecimalPlaces() : 0);
        }
        // This block uses the same 0x3 mask as the computation above, so the zero and null
        // defaults are never written; every value here was just computed.
        if ((dirtyFlags & 0x3) != 0) {
            // read ViewBindingAdapter.setBackground(colorBar, Converters.convertColorToDrawable(colorBarAndroidColorSellRedColorOrderIsBuy))
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.colorBar, android.databinding.adapters.Converters.convertColorToDrawable(colorBarAndroidColorSellRedColorOrderIsBuy));
            // read tvSide.setTextColor(tvSideAndroidColorSellRedColorOrderIsBuy)
            this.tvSide.setTextColor(tvSideAndroidColorSellRedColorOrderIsBuy);
            // read TextViewBindingAdapter.setText(tvSide, OrderTextUtilGetSideTextForNotificationOrder)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSide, OrderTextUtilGetSideTextForNotificationOrder);
            // read TextViewBindingAdapter.setText(tvAmount, OrderTextUtilGetAmountText)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, OrderTextUtilGetAmountText);
            // read TextViewBindingAdapter.setText(tvRemaining, OrderTextUtilGetRemainingText)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemaining, OrderTextUtilGetRemainingText);
            // read TextViewBindingAdapter.setText(tvPrice, javaLangStringOrderTextUtilFormatValueOrderAvailableAmountOrderBaseDecimalPlaces)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, javaLangStringOrderTextUtilFormatValueOrderAvailableAmountOrderBaseDecimalPlaces);
            // read TextViewBindingAdapter.setText(tvTotal, OrderTextUtilGetTotalText)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotal, OrderTextUtilGetTotalText);
        }
    }

    static {
        // Slots 7 to 10 follow the six bound views and must stay in step with the casts in the
        // constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ll_payment, 7);
        // ll_payment comes from the imported com.ex99.R, while these ids are qualified with
        // com.caltezo.otc.R. Each must match the inflated layout.
        viewsWithIds.put(com.caltezo.otc.R.id.guideline1, 8);
        viewsWithIds.put(com.caltezo.otc.R.id.guideline2, 9);
        viewsWithIds.put(com.caltezo.otc.R.id.grayline, 10);
    }
}

/*
 * Binds an order card inside a chat message: from one OKMessage it takes the order and fills seven
 * TextViews plus the label background. setMessage (id 58) sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets 0x2. When either bit is set, executeBindings derives every value
 * through C2COrderUtil from the order, which is null when the message is, then writes all the
 * views in one block. The containers, dividers and time text are found by id and not written here.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.R;
import com.caltezo.otc.c2c.bean.C2COrder;
import com.caltezo.otc.c2c.ui.order.C2COrderUtil;
import com.caltezo.otc.chat.bean.OKMessage;

public class OrderMessageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Id-found views fill slots 8 to 12; slots 1 to 7 are the tag-bound text views and slot 0
        // is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_message_time, 8);
        viewsWithIds.put(R.id.item_container_layout, 9);
        viewsWithIds.put(R.id.item_content_layout, 10);
        viewsWithIds.put(R.id.view_divider, 11);
        viewsWithIds.put(R.id.middle_divider, 12);
    }

    @NonNull
    public final FrameLayout itemContainer;
    @NonNull
    public final ConstraintLayout itemContent;
    @NonNull
    public final View middleDivider;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final View viewDivider;
    @Nullable
    private OKMessage message;

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public OrderMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root, seven bound texts and five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includes, viewsWithIds);
        this.itemContainer = (FrameLayout) bindings[9];
        this.itemContent = (ConstraintLayout) bindings[10];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.middleDivider = (View) bindings[12];
        this.timeText = (TextView) bindings[8];
        this.statusText = (TextView) bindings[1];
        this.statusText.setTag(null);
        this.amountText = (TextView) bindings[6];
        this.amountText.setTag(null);
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.priceText = (TextView) bindings[4];
        this.priceText.setTag(null);
        this.labelText = (TextView) bindings[2];
        this.labelText.setTag(null);
        this.detailText = (TextView) bindings[3];
        this.detailText.setTag(null);
        this.viewDivider = (View) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit. Together with the message bit 0x1 it forms the 0x3 mask
            // that executeBindings tests.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (58 == variableId) {
            setMessage((OKMessage) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(@Nullable OKMessage message) {
        this.message = message;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OKMessage message = this.message;
        Drawable labelTextBgDrawable = null;
        SpannableString orderCurrencyTitle = null;
        CharSequence totalAndOrderId = null;
        String orderStatus = null;
        String formatOrderDisplayDate = null;
        CharSequence formatOrderPriceAndAmount = null;
        String orderSideTitle = null;
        String orderStatusContent = null;
        C2COrder messageOrderInfo = null;
        boolean orderIsBuy = false;
        // Every helper below receives messageOrderInfo even when it is null, so each helper's null
        // handling decides what the card shows for an empty message.
        if ((dirtyFlags & 0x3L) != 0) {
            if (message != null) {
                messageOrderInfo = message.getOrderInfo();
            }
            // orderIsBuy picks the label background below: true selects bg_green_radius2, and
            // false selects bg_red_radius2.
            orderIsBuy = C2COrderUtil.INSTANCE.isBuy(messageOrderInfo);
            // These two helpers take a Context, which is supplied from the root view.
            orderCurrencyTitle = C2COrderUtil.INSTANCE.getOrderDisplayCurrency(getRoot().getContext(), messageOrderInfo);
            totalAndOrderId = C2COrderUtil.INSTANCE.formatTotalAndOrderId(getRoot().getContext(), messageOrderInfo);
            orderSideTitle = C2COrderUtil.INSTANCE.getOrderDisplayType(messageOrderInfo);
            orderStatus = C2COrderUtil.INSTANCE.getOrderCardStatusTitle(messageOrderInfo);
            formatOrderDisplayDate = C2COrderUtil.INSTANCE.formatOrderDisplayDate(messageOrderInfo);
            formatOrderPriceAndAmount = C2COrderUtil.INSTANCE.formatOrderPriceAndAmount(messageOrderInfo);
            orderStatusContent = C2COrderUtil.INSTANCE.getOrderCardStatusContent(messageOrderInfo);
            if ((dirtyFlags & 0x3L) != 0) {
                if (orderIsBuy) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // The background comes from com.ex99.R while the layout ids come from com.caltezo.otc.R,
            // so both resource classes must carry these names.
            labelTextBgDrawable = orderIsBuy ? getDrawableFromResource(this.labelText, com.ex99.R.drawable.bg_green_radius2) :
                    getDrawableFromResource(this.labelText, com.ex99.R.drawable.bg_red_radius2);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The field names do not match what the fields show. priceText gets the display date,
            // amountText the price and amount, titleText the total with order id, subtitleText the
            // status content and detailText the currency title.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, orderStatus);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, formatOrderPriceAndAmount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, totalAndOrderId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, orderStatusContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, formatOrderDisplayDate);
            // The label's background and text are set in the same pass, so a change between buy
            // and sell updates its colour and its wording together.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.labelText, labelTextBgDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, orderSideTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, orderCurrencyTitle);
        }
    }
}

/*
 * Shows a PaymentType filter value in a single TextView that is the root of the layout; the
 * displayed string comes from OtcHelper.getPaymentDesc. setPaymentType stores the value, sets bit
 * 0x1 under the lock, notifies id 58 and requests a rebind; invalidateAll sets 0x2.
 * executeBindings copies and clears the flags and refreshes the text when either bit is present.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.otc.OtcHelper;
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.PaymentType;

public class PaymentTypeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    public final TextView tvPaymentType;

    @Nullable
    private PaymentType paymentType;

    /**
     * All bits start set, so work is pending until the constructor's invalidateAll narrows the
     * flags to 0x2.
     */
    private long dirtyFlags = -1L;

    public PaymentTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        // The root view is slot 0 and is the only view, so tvPaymentType is also the binding's
        // root.
        this.tvPaymentType = (TextView) bindings[0];
        this.tvPaymentType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Id 58 maps to the payment type here; other ids return false. A non-null value of another
        // type throws ClassCastException at the cast.
        if (58 == variableId) {
            setPaymentType((com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.PaymentType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPaymentType(@Nullable PaymentType paymentType) {
        // There is no equality check, so assigning the same value again still re-runs
        // getPaymentDesc on the next pass.
        this.paymentType = paymentType;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PaymentType paymentType = this.paymentType;
        String javaLangStringPaymentDescPaymentType = null;
        // 0x3 is the value bit 0x1 plus the full-refresh bit 0x2. A null payment type is passed to
        // OtcHelper unchanged.
        if ((dirtyFlags & 0x3) != 0) {
            // read OtcHelper.getPaymentDesc(paymentType)
            javaLangStringPaymentDescPaymentType = OtcHelper.getPaymentDesc(paymentType);
        }
        // This uses the same mask as the block above, so the text written is always the string
        // just computed.
        if ((dirtyFlags & 0x3) != 0) {
            // read TextViewBindingAdapter.setText(tvPaymentType, javaLangStringPaymentDescPaymentType)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPaymentType, javaLangStringPaymentDescPaymentType);
        }
    }
}

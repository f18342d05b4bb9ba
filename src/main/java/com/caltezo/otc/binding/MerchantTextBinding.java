/*
 * Shows a MerchantDetail's display text in one TextView, which is also the root view. setMerchant
 * stores the bean, ORs bit 0x1 into dirtyFlags under the lock, notifies id 58 and requests a
 * rebind; invalidateAll sets 0x2 instead. executeBindings copies and clears the flags, then reads
 * and writes the text when either bit is set.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.otc.merchant.bean.MerchantDetail;

public class MerchantTextBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    public final TextView tvText;

    @Nullable
    private MerchantDetail merchantBean;

    /**
     * -1 keeps hasPendingBindings true until the constructor's invalidateAll replaces the flags
     * with 0x2.
     */
    private long dirtyFlags = -1L;

    public MerchantTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        // Slot 0 is the root itself, so tvText and the binding's root view are the same object.
        this.tvText = (TextView) bindings[0];
        this.tvText.setTag(null);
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
        // Id 58 is the only id handled, and any other id returns false. A non-null object that is
        // not a MerchantDetail throws ClassCastException.
        if (58 == variableId) {
            setMerchant((com.caltezo.otc.merchant.bean.MerchantDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMerchant(@Nullable MerchantDetail merchant) {
        this.merchantBean = merchant;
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
            // Clearing under the lock means a setMerchant that races this pass sets 0x1 again and
            // gets its own rebind.
            this.dirtyFlags = 0;
        }
        MerchantDetail merchantBean = this.merchantBean;
        String merchantBeanDisplayText = null;
        // 0x3 is the bean bit 0x1 plus the full-refresh bit 0x2. A null bean yields null text,
        // which is still handed to setText rather than skipped.
        if ((dirtyFlags & 0x3) != 0) {
            // read (merchantBean) != (null) ? (merchantBean.getDisplayText()) : (null)
            merchantBeanDisplayText = ((merchantBean) != null) ? (merchantBean.getDisplayText()) : (null);
        }
        if ((dirtyFlags & 0x3) != 0) {
            // read TextViewBindingAdapter.setText(tvText, merchantBeanDisplayText)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, merchantBeanDisplayText);
        }
    }
}

/*
 * Data-binding class for a layout whose only bound view is one TextView, holding an optional
 * MerchantDetail set through setVariable or setMerchantInfo. The constructor maps that view from
 * the root, clears its tag and calls invalidateAll, which marks the binding dirty and requests a
 * rebind. executeBindings takes and clears the dirty flags under the object lock but writes
 * nothing to the view. setMerchantInfo neither marks the binding dirty nor requests a rebind.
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

public class MerchantInfoBinding2 extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final TextView textView;
    /**
     * Starts at -1, all bits set, so the binding counts as pending from construction;
     * invalidateAll sets 0x2 and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;
    @Nullable
    private MerchantDetail merchantInfo;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public MerchantInfoBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for one bound view with no included layouts and no id table, so the TextView comes
        // back at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.textView = (TextView) bindings[0];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 58 is accepted; any other id returns false and changes nothing.
        if (58 == variableId) {
            setMerchantInfo((MerchantDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMerchantInfo(@Nullable MerchantDetail merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}

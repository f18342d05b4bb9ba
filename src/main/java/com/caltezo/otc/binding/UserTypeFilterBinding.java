/*
 * Shows a UserType filter choice in a LinearLayout with two TextViews: a hint from
 * OtcHelper.getTradeTypeHint and a description from OtcHelper.getTradeTypeDesc. setUserType stores
 * the value, sets bit 0x1 under the lock, notifies id 58 and requests a rebind; invalidateAll sets
 * 0x2. executeBindings copies and clears the flags and writes both strings whenever either bit is
 * set.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.OtcHelper;
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.UserType;

public class UserTypeFilterBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final TextView tvUserType;

    @Nullable
    private UserType userType;

    /**
     * -1 keeps the binding pending until the constructor's invalidateAll sets exactly 0x2.
     */
    private long dirtyFlags = -1L;

    public UserTypeFilterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 is tvUserType and 2 is tvUserName; the casts below must
        // follow that order.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.tvUserName = (TextView) bindings[2];
        this.tvUserName.setTag(null);
        this.tvUserType = (TextView) bindings[1];
        this.tvUserType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 alone satisfies the mask 0x3, so the first pass fills both texts even before
                // a user type is set.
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
        // Id 58 is the only id accepted, and any other id returns false. A non-null value that is
        // not a UserType throws ClassCastException.
        if (58 == variableId) {
            setUserType((com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.UserType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserType(@Nullable UserType userType) {
        // There is no equality check, so the same value set twice still re-runs both OtcHelper
        // lookups.
        this.userType = userType;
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
            // The copy and clear happen under the lock, so a setUserType during the pass re-marks
            // 0x1 rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserType userType = this.userType;
        String javaLangStringGetTradeTypeHintUserType = null;
        String javaLangStringGetTradeTypeDescUserType = null;
        // 0x3 is the user-type bit 0x1 plus the full-refresh bit 0x2. Both helper calls receive
        // the value as is, including null before any setUserType call.
        if ((dirtyFlags & 0x3) != 0) {
            // read OtcHelper.getTradeTypeHint(userType)
            javaLangStringGetTradeTypeHintUserType = OtcHelper.getTradeTypeHint(userType);
            // read OtcHelper.getTradeTypeDesc(userType)
            javaLangStringGetTradeTypeDescUserType = OtcHelper.getTradeTypeDesc(userType);
        }
        // This uses the same mask as the block above, so both views get strings computed in this
        // pass. The hint goes to tvUserName and the description goes to tvUserType.
        if ((dirtyFlags & 0x3) != 0) {
            // read TextViewBindingAdapter.setText(tvUserName, javaLangStringGetTradeTypeHintUserType)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, javaLangStringGetTradeTypeHintUserType);
            // read TextViewBindingAdapter.setText(tvUserType, javaLangStringGetTradeTypeDescUserType)
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserType, javaLangStringGetTradeTypeDescUserType);
        }
    }
}

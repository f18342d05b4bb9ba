/*
 * Gives typed references to the views of a loan dialog layout and binds no data. The static block
 * fills sViewsWithIds when the class loads, before any constructor runs, so mapBindings can put
 * each view id at a fixed index of an 11-slot array. The constructor then casts each slot into its
 * field. No variables are held and nothing is observed, so invalidateAll() and executeBindings()
 * only set and clear mDirtyFlags.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;

public class LoanDialogBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView checkBoxLabel;
    @NonNull
    public final TextView couponText;
    @NonNull
    public final TextView discountText;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final TextView loanLabel;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final TextView loanValueLabel;
    @NonNull
    public final TextView rateDayValue;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;
    @NonNull
    public final TextView rateDayLabel;

    public LoanDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The eleven slots are index 0 for the root plus indexes 1 to 10 from sViewsWithIds. A
        // field read from the wrong index would fail its cast or point at another view. For
        // example, R.id.tv_confirm is put at 10 and read back from bindings[10] as confirmButton.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.checkBoxLabel = (TextView) bindings[8];
        this.couponText = (TextView) bindings[6];
        this.discountText = (TextView) bindings[7];
        this.guideline = (Guideline) bindings[1];
        this.loanLabel = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once the view is mapped, and setRootTag below then stores this
        // binding on the root view.
        this.rootLayout.setTag(null);
        this.rateDayLabel = (TextView) bindings[4];
        this.cancelButton = (TextView) bindings[9];
        this.confirmButton = (TextView) bindings[10];
        this.loanValueLabel = (TextView) bindings[3];
        this.rateDayValue = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.guide, 1);
        sViewsWithIds.put(R.id.loan, 2);
        sViewsWithIds.put(R.id.tv_loan, 3);
        sViewsWithIds.put(R.id.rate_day, 4);
        sViewsWithIds.put(R.id.tv_rate_day, 5);
        sViewsWithIds.put(R.id.coupon, 6);
        sViewsWithIds.put(R.id.discount, 7);
        sViewsWithIds.put(R.id.checkbox, 8);
        sViewsWithIds.put(R.id.tv_cancel, 9);
        sViewsWithIds.put(R.id.tv_confirm, 10);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending until executeBindings() clears it.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled but stores nothing; no field holds a variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observation slots were passed to super, so no field change reaches here and none
        // asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.mDirtyFlags;
            // Resetting the flag is the whole pass; no view is written.
            this.mDirtyFlags = 0;
        }
    }
}

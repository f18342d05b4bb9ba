/*
 * Binds a WithdrawTextViewModel to two TextViews of a row layout and keeps them current as the
 * model reports changes. setItem() or setVariable(18, ...) stores the model, observes it in slot 0
 * and sets a dirty bit. onChangeItem() turns later notifications into further bits.
 * executeBindings() then reads only the getters whose bits are set and writes the matching
 * TextView, with mDirtyFlags guarded by synchronized blocks wherever it is touched.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawTextViewModel;

/**
 * Two-line row: titleText shows getTitle() and valueText shows getSubtitle(). Bit 1 means the
 * whole item changed, 2 means field 100, 4 means field 15, and 8 is a full rebind from invalidateAll().
 */
public class WithdrawItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView titleText;
    @Nullable
    private WithdrawTextViewModel mItem;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public WithdrawItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observation slot, used for the item in setItem().
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.valueText = (TextView) bindings[2];
        this.valueText.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false so the caller knows it was not taken. A non-null value of
        // another type for id 18 fails the cast.
        if (18 != variableId) {
            return false;
        }
        setItem((WithdrawTextViewModel) variable);
        return true;
    }

    public void setItem(@Nullable WithdrawTextViewModel item) {
        // Replaces whatever slot 0 observed before, so the old model stops reaching
        // onChangeItem(); a null item leaves nothing observed.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((WithdrawTextViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItem(WithdrawTextViewModel item, int fieldId) {
        // Field 0 is the whole-object notification and dirties both texts. Unknown field ids
        // return false and ask for no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != 15) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        WithdrawTextViewModel item = this.mItem;
        CharSequence subtitle;
        String title;
        // Mask 13 is bits 1, 4 and 8 and drives the subtitle, while 11 is bits 1, 2 and 8 and
        // drives the title. For example, a field 15 change leaves the flags at 4, so 13 matches
        // and getSubtitle() is written to valueText, while 11 does not match and titleText is left
        // untouched.
        if ((15 & dirtyFlags) != 0) {
            // With a null item both texts resolve to null, so the views are emptied rather than
            // keeping the previous model's text.
            subtitle = ((dirtyFlags & 13) == 0 || item == null) ? null : item.getSubtitle();
            title = ((dirtyFlags & 11) == 0 || item == null) ? null : item.getTitle();
        } else {
            title = null;
            subtitle = null;
        }
        if ((13 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.valueText, subtitle);
        }
        if ((11 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}

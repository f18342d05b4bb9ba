/*
 * Holds the views of a filter bar layout and pushes two boolean variables into them: enabled
 * drives the filter button's enabled state, and filtered chooses between two label strings for the
 * filter text. Each setter records its change as a bit in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears those bits and updates only the views whose inputs
 * changed. setVariable lets generic callers reach the same setters by numeric id, and the
 * constructor calls invalidateAll so the first pass binds every view.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.R;

public class FilterBinding extends ViewDataBinding {
    @NonNull
    public final TextView bestPriceText;
    @NonNull
    public final LinearLayout hintLayout;
    /**
     * Pending-work bits: 0x2 means enabled changed, 0x8 means filtered changed, and 0x10 asks for
     * a full rebind; the -1 start value is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    private boolean tradable;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final TextView tradableLabel;
    @NonNull
    public final TextView filterText;
    @NonNull
    public final TextView filterButton;
    private boolean enabled;
    private boolean hintShown;
    private boolean filtered;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views listed here are found by their id, and mapBindings places each one at the given
        // index of its result array, which has 7 slots for this layout.
        sViewsWithIds.put(R.id.cb_tradable, 3);
        sViewsWithIds.put(R.id.ll_hint, 4);
        sViewsWithIds.put(R.id.tv_hint, 5);
        sViewsWithIds.put(R.id.tv_best_price, 6);
    }

    public FilterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.bestPriceText = (TextView) bindings[6];
        this.filterButton = (TextView) bindings[1];
        // Indices 0, 1 and 2 are not in sViewsWithIds, so those views were located through their
        // layout tags; the tags are cleared once the views are held in fields.
        this.filterButton.setTag(null);
        this.filterText = (TextView) bindings[2];
        this.filterText.setTag(null);
        this.hintLayout = (LinearLayout) bindings[4];
        this.hintText = (TextView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tradableLabel = (TextView) bindings[3];
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 falls inside both masks used in executeBindings (0x18 and 0x12), so a full
            // invalidation refreshes the filter text and the button state together.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is still owed; only executeBindings resets the flags to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Boolean variables are unboxed by the cast, so a null value throws NullPointerException;
        // an unknown id returns false so the caller knows nothing was set.
        if (75 == variableId) {
            setTradable((boolean) variable);
        } else if (66 == variableId) {
            setEnabled((boolean) variable);
        } else if (74 == variableId) {
            setHintShown((boolean) variable);
        } else if (44 == variableId) {
            setFiltered((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTradable(boolean Tradable) {
        this.tradable = Tradable;
    }

    public boolean getTradable() {
        return this.tradable;
    }

    public void setEnabled(boolean Enabled) {
        this.enabled = Enabled;
        synchronized (this) {
            // Marks only the enabled bit, so the next pass updates the button state and leaves the
            // filter text alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    public void setHintShown(boolean HintShown) {
        this.hintShown = HintShown;
    }

    public boolean getHintShown() {
        return this.hintShown;
    }

    public void setFiltered(boolean Filtered) {
        this.filtered = Filtered;
        synchronized (this) {
            // Worked case: setFiltered(true) sets 0x8; 0x8 & 0x18 is nonzero, so the text is
            // rebuilt, while 0x8 & 0x12 is zero, so the button is not touched.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    public boolean getFiltered() {
        return this.filtered;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and zero under the lock, so a setter running during this pass marks bits
            // for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String filterTextJavaLangStringOtcFilteredFilterTextJavaLangStringOtcFilter = null;
        boolean enabled = false;
        enabled = this.enabled;
        boolean filtered = this.filtered;

        if ((dirtyFlags & 0x18L) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                if (filtered) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // True picks otc_filtered, false picks otc_filter; the string is read through the
            // filter text's own resources.
            filterTextJavaLangStringOtcFilteredFilterTextJavaLangStringOtcFilter = filtered
                    ? filterText.getResources().getString(R.string.otc_filtered)
                    : filterText.getResources().getString(R.string.otc_filter);
        }

        if ((dirtyFlags & 0x18l) != 0) {

            TextViewBindingAdapter.setText(this.filterText, filterTextJavaLangStringOtcFilteredFilterTextJavaLangStringOtcFilter);
        }
        if ((dirtyFlags & 0x12l) != 0) {
            // Reached for 0x2 (enabled changed) or 0x10 (full rebind).
            this.filterButton.setEnabled(enabled);
        }
    }
}

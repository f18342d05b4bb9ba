/*
 * Shows the title of one spot setting entry in a single TextView that is both the root and the
 * only mapped view. setItem stores the entry, sets bit 0x1 and asks for a rebind, while
 * invalidateAll sets the full-refresh bit 0x2. executeBindings takes and clears the bits under the
 * lock and writes the title if either is set.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.ui.spot.drawer.SpotSettingItem;

/**
 * Binds the title of one SpotSettingItem into a single TextView, which is also the layout root.
 */
public class ItemSpotSettingsMenuBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final TextView titleText;
    @Nullable
    private SpotSettingItem item;
    private long dirtyFlags = -1;

    public ItemSpotSettingsMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One view in total, the root at index 0, so no id table is needed.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.titleText = (TextView) bindings[0];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit; together with 0x1 from setItem it forms the 0x3 mask
            // checked in executeBindings.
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
        // 58 is BR.item, the id SpotSettingMenuFragment's item template passes.
        if (58 == variableId) {
            // The cast throws ClassCastException if another type arrives under id 58.
            setItem((SpotSettingItem) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable SpotSettingItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are reserved, so a title that changes inside an already bound
        // SpotSettingItem is only shown after setItem is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SpotSettingItem item = this.item;
        String title = null;
        if ((dirtyFlags & 0x3L) != 0) {
            // title stays null for a null item, and setText still runs below, so the view is
            // emptied instead of keeping the previous entry's title.
            if (item != null) {
                title = item.getTitle();
            }
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}

/*
 * Binds one settings row by copying a nullable C2CSettingItem's title into a single TextView.
 * setSettingItem, or setVariable with id 58, stores the item, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets bit 0x2. executeBindings snapshots and clears the bits under the
 * object lock. It writes the title only when either bit was set, and clears the text when the item
 * is null.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.otc.c2c.bean.C2CSettingItem;

public class C2CSettingItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    public final TextView titleText;
    @Nullable
    private C2CSettingItem settingItem;
    /**
     * Pending-work bits: 0x1 means the item changed, 0x2 means a full rebind. The field starts at
     * -1 (every bit set), but the constructor narrows it to 0x2 through invalidateAll.
     */
    private long dirtyFlags = -1;

    public C2CSettingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, found through the layout's binding tag; no ids or included layouts are mapped
        // because both tables are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.titleText = (TextView) bindings[0];
        this.titleText.setTag(null);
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
            setSettingItem((C2CSettingItem) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSettingItem(@Nullable C2CSettingItem settingItem) {
        this.settingItem = settingItem;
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
            // Reading and clearing happen in one locked step, so a setter that runs during the
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        C2CSettingItem settingItem = this.settingItem;
        String settingItemTitle = null;
        // Example: after construction the flags are 0x2, and setSettingItem makes them 0x3. Since
        // 0x3 & 0x3 is nonzero, the title is read and set, and the flags end at 0.
        if ((dirtyFlags & 0x3L) != 0) {
            if (settingItem != null) {
                settingItemTitle = settingItem.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, settingItemTitle);
        }
    }
}

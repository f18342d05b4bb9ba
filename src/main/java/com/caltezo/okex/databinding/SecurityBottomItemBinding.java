/*
 * Binds one SecurityItem's title to the layout's only view, a TextView that is also the root.
 * setItem, or setVariable with the matching id, stores the item, sets dirty bit 0x1 and requests a
 * rebind. executeBindings takes and clears the flags under the lock and writes the title when bit
 * 0x1 or the 0x2 set by invalidateAll is present.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.security.SecurityItem;

/**
 * One choice of the security bottom sheet: the item's title in a single TextView, the layout root.
 */
public class SecurityBottomItemBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    /**
     * Null because the root TextView is the only bound view.
     */
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private SecurityItem item;
    // values
    private long dirtyFlags = -1L;

    public SecurityBottomItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot: the root TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.tvTitle = (TextView) bindings[0];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so the initial -1 becomes just 0x2.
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
        // 90 is the variable id SecurityBottomDialog registers its items with.
        if (90 == variableId) {
            setItem((SecurityItem) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable SecurityItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that variable 90 changed before scheduling the
        // rebind.
        notifyPropertyChanged(90);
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
            // Cleared under the lock, so a later setItem sets its bit for the next pass.
            this.dirtyFlags = 0;
        }
        // Read once into a local, so the whole pass uses the same item.
        SecurityItem item = this.item;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null item writes null, which clears the title rather than keeping the last one.
            TextViewBindingAdapter.setText(this.tvTitle, item != null ? item.getTitle() : null);
        }
    }
}

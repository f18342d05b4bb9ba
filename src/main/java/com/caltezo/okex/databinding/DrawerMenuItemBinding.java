/*
 * Shows the title of a DrawerMenuItem in a single TextView that is also the layout's root. Setting
 * the item marks dirty bit 0x1, and invalidateAll marks bit 0x2; each then requests a rebind.
 * executeBindings later takes the flags and clears them under the lock, and it writes the title if
 * either bit is set.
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

import com.caltezo.okex.wiget.drawer.DrawerMenuItem;

/**
 * A row of a side drawer menu (layout drawer_menu_item): the label of the DrawerMenuItem variable menuItem.
 */
public class DrawerMenuItemBinding extends ViewDataBinding {

    /**
     * There are no includes and no id lookups, so mapBindings fills only slot 0, which is the root
     * view and becomes tvItem.
     */
    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final TextView tvItem;
    // variables
    @Nullable
    private DrawerMenuItem menuItem;
    // values
    private long dirtyFlags = -1L;


    public DrawerMenuItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.tvItem = (TextView) bindings[0];
        this.tvItem.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the text is set even if setMenuItem is never called.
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
        if (39 == variableId) {
            setMenuItem((DrawerMenuItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMenuItem(@Nullable DrawerMenuItem menuItem) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.menuItem = menuItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Nullable
    public DrawerMenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags in one locked step means a change made during this pass
        // sets fresh bits and schedules another pass, so it is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DrawerMenuItem menuItem = this.menuItem;
        // Mask 0x3 covers both a new item (0x1) and a full invalidation (0x2). A null item sets
        // the text to null, which clears the label.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvItem, menuItem == null ? null : menuItem.getTitle());
        }
    }
}

/*
 * Binds a menu layout that has no variables. Its only binding work is a pass triggered by the
 * constructor's invalidateAll setting bit 0x1, which pads the root layout by the status bar height
 * and adds a colored line decoration to the menu list. executeBindings snapshots and clears the
 * dirty bits under the instance lock, so later passes do nothing unless invalidateAll runs again.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.core.recycler.decoration.DecorationFactory;
import com.caltezo.core.recycler.util.RecyclerUtils;
import com.caltezo.core.util.ViewUtils;
import com.caltezo.otc.R;

public class MenuBinding extends ViewDataBinding {
    @NonNull
    public final ImageView menuIcon;
    @NonNull
    public final RecyclerView menuList;
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the menu icon is found by id, at index 2 of a three-slot array; the root at 0 and
        // the list at 1 come from layout tags, which are cleared after pickup.
        sViewsWithIds.put(R.id.iv_menu, 2);
    }

    public MenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.menuIcon = (ImageView) bindings[2];
        this.menuList = (RecyclerView) bindings[1];
        this.menuList.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit used by this binding; it keeps hasPendingBindings true until
            // executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observed fields to the superclass, so no field change ever
        // needs handling here.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Runs only after invalidateAll, the sole writer of bit 0x1; both the padding and the
        // decoration read the root view's context.
        if ((dirtyFlags & 0x1L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mboundView0, ViewUtils.getStatusBarHeight(getRoot().getContext()));
            RecyclerUtils.applyDecoration(this.menuList, DecorationFactory.getColorLineDecoration(getRoot().getContext(), false, true));
        }
    }
}

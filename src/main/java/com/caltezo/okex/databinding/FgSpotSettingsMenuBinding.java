/*
 * Binds the spot settings side menu layout and gives callers typed fields for the close icon and
 * the menu list. The constructor maps the inflated view tree once, keeps the two id'd views and
 * the root, then marks everything dirty. The layout has no variables, so executeBindings only
 * clears the dirty flag.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.okex.R;

/**
 * The spot side menu: a close button and the list of entries. Both views are looked up by id and
 * the layout declares no variables.
 */
public class FgSpotSettingsMenuBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ImageView viewClose;
    @NonNull
    public final RecyclerView rvMenu;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        // Index 0 of the bindings array is the root, so the id'd views take indexes 1 and 2, and
        // the count 3 passed to mapBindings covers all three.
        sViewsWithIds.put(R.id.view_close, 1);
        sViewsWithIds.put(R.id.rv_menu, 2);
    }

    public FgSpotSettingsMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.viewClose = (ImageView) bindings[1];
        this.rvMenu = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings true until the next executeBindings; the
            // field starts at -1 and is then set to 1 here.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is accepted even though the layout declares none, so a caller never sees a
        // variable rejected by this binding.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to write to the views, a binding pass amounts to clearing the pending
            // flag.
            this.mDirtyFlags = 0;
        }
    }
}

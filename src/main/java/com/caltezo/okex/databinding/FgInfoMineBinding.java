/*
 * Holds the root FrameLayout and its RecyclerView for a layout with no variables, so binding has
 * nothing to copy. The dirty flag exists only so that hasPendingBindings reports true until the
 * first executeBindings clears it.
 */
package com.caltezo.okex.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltezo.okex.R;

/**
 * Binding of fg_info_mine, with no variables: the list of the "me" page's rows.
 */
public class FgInfoMineBinding extends android.databinding.ViewDataBinding
{
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;

    // control flags for binding
    private long dirtyFlags = -1L;

    static
    {
        // Only the RecyclerView is looked up by id, in slot 1. The root fills slot 0, and there
        // are no includes.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
    }

    public FgInfoMineBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The value 2 is the slot count: the root and the RecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // There is no variable bit, so one bit, 0x1, stands for a full refresh.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for every id, because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so executing only clears the flag that marked the binding as pending.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}

/*
 * Binding class for an item layout whose root is a FrameLayout, accepting an item and a position
 * as variables. Its setters store values without requesting a rebind. A 64-bit dirty mask tracks
 * pending work: invalidateAll sets bit 0x4, hasPendingBindings reports any nonzero mask, and
 * executeBindings takes and clears the mask under the object lock.
 */
package com.caltezo.multitype.databinding.frame;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltezo.multitype.databinding.BindingConstants;

public class FrameItemBinding extends android.databinding.ViewDataBinding
{
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // variables
    @Nullable
    private Object item;
    @Nullable
    private int position;

    // control flags for binding
    private long dirtyFlags = -1L;

    static
    {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FrameItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One binding slot: index 0 holds the root layout, with no includes or id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than OR-ing into it, so hasPendingBindings stays true
                // until the next executeBindings.
                dirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable ids item and position are accepted. Any other id returns false so the caller
        // knows it was not applied.
        if (BindingConstants.item == variableId) {
            setItem(variable);
        }
        else if (BindingConstants.position == variableId) {
            // Unboxes the value, so a null throws NullPointerException and a non-Integer throws
            // ClassCastException.
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable Object item) {
        this.item = item;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The lock keeps the read-and-reset atomic against invalidateAll running on another
        // thread.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}

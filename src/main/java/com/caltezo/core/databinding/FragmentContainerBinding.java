/*
 * Data binding for a layout whose root FrameLayout holds a fragment container and a toolbar. One
 * dirty bit tracks actionBarOverlay: setting the value or calling invalidateAll marks the bit and
 * asks for a rebind. executeBindings later takes the flags under the lock and sets the container's
 * top padding, leaving the other sides as they were.
 */
package com.caltezo.core.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.core.R;

/**
 * Binding of fragment_container: the toolbar, and the fragment container below it, or under it
 * when actionBarOverlay is set.
 */
public class FragmentContainerBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    private final FrameLayout mboundView0;
    private boolean mActionBarOverlay;
    /**
     * Starts with all bits set. invalidateAll in the constructor narrows this to the one bit this
     * binding uses, so the first pass still applies the padding.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the toolbar is found by id, at index 2 of the three bound views. The root and the
        // container sit at indexes 0 and 1 and are matched by their binding tags, which the
        // constructor clears after mapping.
        sViewsWithIds.put(R.id.toolbar, 2);
    }

    public FragmentContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.fragmentContainer = (FrameLayout) bindings[1];
        this.fragmentContainer.setTag(null);
        this.toolbar = (Toolbar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void setActionBarOverlay(boolean actionBarOverlay) {
        mActionBarOverlay = actionBarOverlay;
        // The field is written before the flag is marked, so the rebind that follows reads the new
        // value.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public boolean getActionBarOverlay() {
        return mActionBarOverlay;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial all-bits value.
            return mDirtyFlags != 0;
        }
    }

    /**
     * actionBarOverlay has no variable id of its own; it is set through setActionBarOverlay.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // therefore marks a fresh bit and gets its own rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The toolbar height becomes top padding, so the content starts below the toolbar.
            // With overlay the padding is zero and the content starts at the top, under the
            // toolbar.
            int top = mActionBarOverlay ? 0 : getRoot().getResources().getDimensionPixelSize(R.dimen.core2_app_bar_height);
            fragmentContainer.setPadding(fragmentContainer.getPaddingLeft(), top,
                    fragmentContainer.getPaddingRight(), fragmentContainer.getPaddingBottom());
        }
    }
}

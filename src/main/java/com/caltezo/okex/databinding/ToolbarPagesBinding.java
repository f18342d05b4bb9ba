/*
 * Binding class for a toolbar-and-list layout that exposes its views as fields and binds no
 * variables. The constructor maps the view tree into six slots, with the root at 0 and the
 * id-mapped views at 1 to 5. It then invalidates, so the binding starts with work pending.
 * executeBindings only takes and clears the dirty mask, since nothing is bound.
 */
package com.caltezo.okex.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltezo.okex.R;

public class ToolbarPagesBinding extends android.databinding.ViewDataBinding
{
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final android.widget.TextView averageTimeText;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView pagesList;
    @NonNull
    public final android.support.v7.widget.Toolbar toolbar;

    // control flags for binding
    private long dirtyFlags = -1L;

    static
    {
        sIncludes = null;
        // Maps each view id to its slot index in the array returned by mapBindings; built once
        // when the class initializes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_average_time, 3);
        sViewsWithIds.put(R.id.tv_count, 4);
        sViewsWithIds.put(R.id.rv_pages, 5);
    }

    public ToolbarPagesBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots cover index 0 for the root plus indices 1 to 5 from sViewsWithIds; the casts
        // below rely on these indices matching the view types in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.averageTimeText = (android.widget.TextView) bindings[3];
        this.countText = (android.widget.TextView) bindings[4];
        this.nameText = (android.widget.TextView) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pagesList = (android.support.v7.widget.RecyclerView) bindings[5];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only dirty bit this binding uses.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
            // Returns true for any id without storing anything, since the class holds no variable
            // fields.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}

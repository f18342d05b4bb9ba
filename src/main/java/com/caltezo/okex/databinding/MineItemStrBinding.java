/*
 * Binds one nullable String to the layout's only view, a TextView that is also the root. setTitle,
 * or setVariable with the matching id, stores the value, sets dirty bit 0x1 and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the lock,
 * then writes the title whenever either bit is set.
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

/**
 * A section title of the user-centre lists: the String item in a single TextView, the layout root.
 */
public class MineItemStrBinding extends ViewDataBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    private static final IncludedLayouts includes = null;

    /**
     * Null because the root is the only bound view, so no view ids need mapping to slots.
     */
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private String title;
    // values
    private long dirtyFlags = -1L;

    public MineItemStrBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot in total: slot 0 is the root TextView itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.tvTitle = (TextView) bindings[0];
        // Clears the view's tag before setRootTag attaches this binding to the root.
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so the initial -1 becomes just 0x2, one of the two bits
            // executeBindings tests.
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
        // 37 is the variable id SecurityActivityV2 registers the section titles with.
        if (37 == variableId) {
            setTitle((String) variable);
            return true;
        }
        return false;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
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
            // Reset while still locked, so a setTitle arriving during the bind sets its bit afresh
            // for the next pass.
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null title clears the text instead of keeping the previous one.
            TextViewBindingAdapter.setText(this.tvTitle, this.title);
        }
    }
}

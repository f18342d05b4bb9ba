/*
 * Shows a section title string in a single TextView that is also the layout's root. setTitle, or
 * setVariable with id 100, stores the string, marks bit 0x1 and requests a rebind. invalidateAll
 * marks bit 0x2 instead. executeBindings copies the string into the view when either bit is
 * pending.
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
 * A section title of a side drawer menu (layout drawer_menu_title): the String variable title.
 */
public class DrawerMenuTitleBinding extends ViewDataBinding {

    /**
     * With no includes and no ids, mapBindings fills only slot 0, the root, which becomes tvTitle.
     */
    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private String title;
    // values
    private long dirtyFlags = -1L;


    public DrawerMenuTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.tvTitle = (TextView) bindings[0];
        this.tvTitle.setTag(null);
        setRootTag(root);
        // The first bind is queued here, so the view shows the current title, which is null at
        // first.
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
        if (100 == variableId) {
            setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized (this) {
            // OR-ing the bit keeps a pending full invalidation (0x2), so it is not lost.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(100);
        super.requestRebind();
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and resets the pending bits atomically. Bits set by a later setTitle survive
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = this.title;
        // Either a new title (0x1) or invalidateAll (0x2) triggers the write. A null title empties
        // the view.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
}

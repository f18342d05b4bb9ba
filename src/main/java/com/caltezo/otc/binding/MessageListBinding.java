/*
 * Locates the app bar, toolbar, title, swipe-refresh layout and message RecyclerView of a message
 * list screen, and sizes the toolbar for the status bar on each full rebind. No variables are
 * bound. invalidateAll, called at the end of the constructor, is the only method that raises bit
 * 0, and executeBindings consumes that bit to set the toolbar's top padding and height. Callers
 * configure the other views through the public fields.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.binding.adapter.LayoutBindingAdapter;
import com.caltezo.core.util.ViewUtils;
import com.caltezo.otc.R;

public class MessageListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvMessages;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    private long dirtyFlags;

    public MessageListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Six slots: the root at 0, the toolbar at 1 through its binding tag, and slots 2 to 5
        // from the ids mapped in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[2];
        this.llRoot = (LinearLayout) bindings[0];
        this.llRoot.setTag((Object) null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[4];
        this.rvMessages = (RecyclerView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.toolbar.setTag((Object) null);
        this.toolbarTitle = (TextView) bindings[3];
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id but stores nothing, so no call here changes dirtyFlags or leads to a
        // rebind.
        return true;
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
            this.dirtyFlags = 0L;
        }

        // Push the toolbar below the status bar and grow it by the same amount.
        if ((dirtyFlags & 1L) != 0L) {
            // Example: a 24 px status bar and a 56 px toolbar give 24 px of top padding and an 80
            // px total height, which leaves 56 px below the padding for the toolbar content.
            ViewBindingAdapter.setPaddingTop(this.toolbar, ViewUtils.getStatusBarHeight(this.getRoot().getContext()));
            LayoutBindingAdapter.setLayoutHeight(this.toolbar, ViewUtils.getStatusBarHeight(this.getRoot().getContext()) + ViewUtils.getToolbarHeight(this.getRoot().getContext()));
        }

    }

    static {
        sIncludes = null;
        // Maps layout ids to array slots for mapBindings; views not listed here are found through
        // their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar_layout, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.refresh_layout, 4);
        sViewsWithIds.put(R.id.rv_messages, 5);
    }
}

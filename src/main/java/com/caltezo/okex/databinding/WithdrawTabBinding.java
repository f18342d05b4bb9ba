/*
 * Gives typed references to an app bar, a tab strip and a pager under a LinearLayout root and
 * binds no data. The static block puts three view ids at indexes 1 to 3 before any constructor
 * runs, and the constructor casts each slot of the four-slot array into its field. Nothing is held
 * or observed, so invalidateAll() only sets the dirty state and executeBindings() only clears it.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

public class WithdrawTabBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final AppBarView appBar;
    @NonNull
    public final TabLayout tabWithdraw;
    @NonNull
    public final ViewPager viewPagerMain;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    public WithdrawTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The fields are assigned out of index order; what matters is that each cast reads the
        // index given in the static block. For example, R.id.v_app_bar at 1 becomes appBar.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabWithdraw = (TabLayout) bindings[2];
        this.appBar = (AppBarView) bindings[1];
        this.viewPagerMain = (ViewPager) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.v_app_bar, 1);
        sViewsWithIds.put(R.id.tab_withdraw, 2);
        sViewsWithIds.put(R.id.vp_main, 3);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable id as handled while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.mDirtyFlags;
            // Nothing is written to the views; only the flags are reset.
            this.mDirtyFlags = 0;
        }
    }
}

/*
 * Binds an app bar layout whose one variable, set through setHidden or through setVariable with id
 * 56, switches four views between visible and gone. Each setter records a dirty bit under the
 * object lock and requests a rebind. executeBindings later takes and clears the bits, and it
 * applies the visibility only when bit 0x1 or bit 0x2 is set. The constructor maps nine view slots
 * and calls invalidateAll, so the first pass always applies the current value.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

public class AppBarBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views that have an id but no bound expression are found through this table and placed in
        // slots 5 to 8 of the bindings array, after the expression views in slots 0 to 4.
        sViewsWithIds.put(R.id.v_app_bar, 5);
        sViewsWithIds.put(R.id.prices, 6);
        sViewsWithIds.put(R.id.tv_rate, 7);
        sViewsWithIds.put(R.id.tv_about, 8);
    }

    // views
    @NonNull
    private final LinearLayout llRoot;
    @NonNull
    private final View vAppBarDivider;
    @NonNull
    private final RelativeLayout rlPrices;
    @NonNull
    private final View vRateDivider;
    @NonNull
    public final TextView tvPriceLabel;
    @NonNull
    public final TextView tvAboutLabel;
    @NonNull
    public final TextView tvRateLabel;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final AppBarView appBarView;
    // variables
    @Nullable
    private boolean mShowOutline;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public AppBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.llRoot = (LinearLayout) bindings[0];
        // Only the views in slots 0 to 4 have their tags cleared; the id-only views in slots 5 to
        // 8 keep theirs.
        this.llRoot.setTag(null);
        this.vAppBarDivider = (View) bindings[1];
        this.vAppBarDivider.setTag(null);
        this.rlPrices = (RelativeLayout) bindings[2];
        this.rlPrices.setTag(null);
        this.vRateDivider = (View) bindings[3];
        this.vRateDivider.setTag(null);
        this.tvPriceLabel = (TextView) bindings[6];
        this.tvAboutLabel = (TextView) bindings[8];
        this.tvRateLabel = (TextView) bindings[4];
        this.tvRateLabel.setTag(null);
        this.tvSubtitle = (TextView) bindings[7];
        this.appBarView = (AppBarView) bindings[5];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so bit 0x1 is dropped; 0x2 alone still passes the 0x3 test
            // in executeBindings, so the value is applied anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (56 == variableId) {
            setHidden((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The value is stored before bit 0x1 is set, so the rebind it triggers reads the new value.
     */
    public void setHidden(boolean Hide) {
        this.mShowOutline = Hide;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and zeroed under the lock, so a setter that runs during this pass
            // sets fresh bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean Hide = mShowOutline;
        int hideViewATVISIBLEGONE = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            if (Hide) {
                dirtyFlags |= 0x8L;
            } else {
                dirtyFlags |= 0x4L;
            }
            // Hide true gives 8 (View.GONE) and false gives 0 (View.VISIBLE); for example,
            // setHidden(true) collapses all four views below.
            hideViewATVISIBLEGONE = Hide ? 8 : 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.vAppBarDivider.setVisibility(hideViewATVISIBLEGONE);
            this.rlPrices.setVisibility(hideViewATVISIBLEGONE);
            this.vRateDivider.setVisibility(hideViewATVISIBLEGONE);
            this.tvRateLabel.setVisibility(hideViewATVISIBLEGONE);
        }
    }
}

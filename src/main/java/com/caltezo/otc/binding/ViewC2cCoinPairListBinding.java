/*
 * Serves as a typed holder: the constructor maps the root and its four children onto public fields
 * for other code to fill and listen on. With no variables, every binding method does nothing or
 * returns false.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caltezo.otc.R;

/**
 * The drop-down of the pair picker: fiats on the left, the fiat's coins on the right, and the
 * dimmed mask below that closes it. No variables.
 */
public class ViewC2cCoinPairListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The four children are found by id; only the root FrameLayout at index 0 has its tag
        // cleared.
        viewsWithIds.put(R.id.layout_content, 1);
        viewsWithIds.put(R.id.rv_fiat, 2);
        viewsWithIds.put(R.id.rv_coin, 3);
        viewsWithIds.put(R.id.view_mask, 4);
    }

    @NonNull
    public final FrameLayout layoutRoot;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final RecyclerView rvFiat;
    @NonNull
    public final RecyclerView rvCoin;
    @NonNull
    public final View viewMask;

    public ViewC2cCoinPairListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 is the root plus the four ids; the casts assume these types in the layout.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.layoutRoot = (FrameLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.layoutContent = (LinearLayout) bindings[1];
        this.rvFiat = (RecyclerView) bindings[2];
        this.rvCoin = (RecyclerView) bindings[3];
        this.viewMask = (View) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only schedules a pass; there is no dirty state and nothing to write.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, as nothing is ever bound.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is refused, so setVariable never has an effect.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to bind.
    }
}

/*
 * Setters store a value, OR its dirty bit into dirtyFlags under the object's lock and request a
 * rebind. executeBindings then takes and clears the flags in one locked step and updates only the
 * visibilities whose bit, or the full-rebind bit, is set. Bits set after that read stay for the
 * next pass.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.BR;
import com.caltezo.otc.R;

/**
 * The conversation list: search field with its clear button, push switch, the list and its empty
 * text. Bits: hasText 0x1, hasData 0x2, full rebind 0x4. hasText shows the clear button; hasData
 * shows the list, else the empty text.
 */
public class AcOtcConversationListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Only the push icon and the search field are looked up by id; the other four views are
        // mapped from the layout and have their tags cleared in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_push, 4);
        viewsWithIds.put(R.id.et_search, 5);
    }

    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final RecyclerView rvRecycle;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final ImageView ivPush;
    @NonNull
    public final EditText etSearch;
    @NonNull
    private final LinearLayout rootLayout;

    private boolean hasText;
    private boolean hasData;
    /**
     * -1 sets every bit, so bindings count as pending until the constructor's invalidateAll
     * narrows the flags to 0x4.
     */
    private long dirtyFlags = -1L;

    public AcOtcConversationListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the view count; the casts below assume the layout's views sit at these indexes with
        // these types.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivClear = (ImageView) bindings[1];
        this.ivClear.setTag(null);
        this.rvRecycle = (RecyclerView) bindings[2];
        this.rvRecycle.setTag(null);
        this.tvEmpty = (TextView) bindings[3];
        this.tvEmpty.setTag(null);
        this.ivPush = (ImageView) bindings[4];
        this.etSearch = (EditText) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 replaces any pending bits; since 0x4 is part of both masks in
            // executeBindings, every view is still refreshed.
            dirtyFlags = 0x4L;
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
        boolean variableSet = true;
        if (BR.hasText == variableId) {
            // A null value unboxes into the boolean parameter and throws NullPointerException;
            // unknown ids return false.
            setHasText((Boolean) variable);
        } else if (BR.hasData == variableId) {
            setHasData((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasText);
        super.requestRebind();
    }

    public boolean getHasText() {
        return hasText;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.hasData);
        super.requestRebind();
    }

    public boolean getHasData() {
        return hasData;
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
            this.dirtyFlags = 0;
        }
        // 0x5 is the hasText bit 0x1 plus 0x4: after only setHasData (flags 0x2) this block is
        // skipped and the clear button keeps its visibility.
        if ((dirtyFlags & 0x5L) != 0) {
            this.ivClear.setVisibility(hasText ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The list and the empty text always get opposite visibilities, so exactly one of them
            // shows.
            this.rvRecycle.setVisibility(hasData ? View.VISIBLE : View.GONE);
            this.tvEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }
}

/*
 * setTitle stores the text, ORs bit 0x1 under the object's lock and requests a rebind.
 * executeBindings takes and clears the flags and copies the title into the delete view. inflate
 * creates an instance from item_conversation_menu through DataBindingUtil.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.otc.BR;
import com.caltezo.otc.R;

/**
 * The long-press menu of a conversation: one delete entry whose text is the title. Bits: title
 * 0x1, full rebind 0x2.
 */
public class ItemConversationMenuBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    public final TextView tvDelete;
    @Nullable
    private String title;
    /**
     * -1 keeps bindings pending until the constructor's invalidateAll sets the flags to 0x2.
     */
    private long dirtyFlags = -1L;

    public ItemConversationMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        // The layout holds a single view: binding index 0 is both the root and the delete text.
        this.tvDelete = (TextView) bindings[0];
        this.tvDelete.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemConversationMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the view is not added to root, which leaves that step to the
        // caller.
        return DataBindingUtil.inflate(inflater, R.layout.item_conversation_menu, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full rebind is bit 0x2 here, the bit after the single variable bit.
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
        // Only the title id is accepted; a non-String value throws ClassCastException at the cast.
        if (BR.title == variableId) {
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
        notifyPropertyChanged(BR.title);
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x3 covers both bits, so every pass with pending flags sets the text; a null title is
        // passed on as null.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDelete, title);
        }
    }
}

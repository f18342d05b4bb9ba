/*
 * Binds one SecuritySettingSwitchItem to a title TextView and a switch, both found by id under the
 * root. setItem, or setVariable with the matching id, stores the item, sets dirty bit 0x1 and
 * requests a rebind. executeBindings clears the flags under the lock and, when bit 0x1 or the 0x2
 * from invalidateAll is set, writes the title and the checked state. A null item clears the title
 * and turns the switch off.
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

import com.caltezo.core.widget.UntouchableSwitchCompat;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.SecuritySettingSwitchItem;

/**
 * A security row with a switch: its title and the state the page last applied. The switch only
 * shows that state; a tap goes to the page, which decides.
 */
public class SecurityItemSwitchViewBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot; slot 0 is the root, which needs no id entry.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.tv_title, 1);
        viewsWithIds.put(R.id.status_switch, 2);
    }

    // views
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final UntouchableSwitchCompat statusSwitch;
    // variables
    @Nullable
    private SecuritySettingSwitchItem item;
    // values
    private long dirtyFlags = -1L;

    public SecurityItemSwitchViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, the title and the switch.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.statusSwitch = (UntouchableSwitchCompat) bindings[2];
        setRootTag(root);
        // Marks bindings pending so the first pass sets the switch off and clears the title even
        // before any item arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing the initial -1 with 0x2.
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
        // 92 is the variable id the security lists register these rows with.
        if (92 == variableId) {
            setItem((SecuritySettingSwitchItem) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable SecuritySettingSwitchItem item) {
        this.item = item;
        synchronized (this) {
            // OR keeps a pending 0x2; either bit triggers a full write.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(92);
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
            // Cleared while locked, so a setItem during the bind marks another pass.
            this.dirtyFlags = 0;
        }
        // Read once, so title and switch come from the same item.
        SecuritySettingSwitchItem item = this.item;
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, item != null ? item.getTitle() : null);
            // The checked state comes only from the item here: null, or an item reporting false,
            // gives an unchecked switch.
            this.statusSwitch.setChecked(item != null && item.isChecked());
        }
    }
}

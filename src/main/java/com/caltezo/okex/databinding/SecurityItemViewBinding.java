/*
 * Binds one SecuritySettingItem to a row: title, state text and an optional second line, all found
 * by id, plus the root layout's enabled state. setItem, or setVariable with the matching id,
 * stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings clears the flags
 * under the lock and, when bit 0x1 or the 0x2 from invalidateAll is set, writes all three texts,
 * shows or hides the second line and enables the row. A null item clears every text and leaves the
 * row disabled.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.SecuritySettingItem;

/**
 * A security row that opens a page: its title, its state text and, when there is one, the second
 * line under it.
 */
public class SecurityItemViewBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot; the root LinearLayout, slot 0, needs no entry but is kept as
     * a field because its enabled state is bound.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.tv_title, 1);
        viewsWithIds.put(R.id.tv_content, 2);
        viewsWithIds.put(R.id.tv_sub_content, 3);
    }

    // views
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvSubContent;
    // variables
    @Nullable
    private SecuritySettingItem item;
    // values
    private long dirtyFlags = -1L;

    public SecurityItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root layout plus the three id-mapped text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvContent = (TextView) bindings[2];
        this.tvSubContent = (TextView) bindings[3];
        setRootTag(root);
        // Marks bindings pending so the first pass already hides the empty second line and
        // disables the row before an item is set.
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
        // 91 is the variable id the security lists register these rows with.
        if (91 == variableId) {
            setItem((SecuritySettingItem) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable SecuritySettingItem item) {
        this.item = item;
        synchronized (this) {
            // OR keeps a pending 0x2; either bit alone causes the full write below.
            dirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that variable 91 changed, then schedules the rebind.
        notifyPropertyChanged(91);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The item is a plain object: its texts are read again on every bind, which the lists ask for
     * with notifyDataSetChanged after changing them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared while locked, so an item set during the bind marks a new pass.
            this.dirtyFlags = 0;
        }
        // Read once into a local, so all texts and the enabled state come from the same item.
        SecuritySettingItem item = this.item;
        if ((dirtyFlags & 0x3L) != 0) {
            // Each text falls back to null when the item is null, so every view is cleared rather
            // than keeping old text.
            String title = item != null ? item.getTitle() : null;
            String content = item != null ? item.getContent() : null;
            String subContent = item != null ? item.getSubContent() : null;
            TextViewBindingAdapter.setText(this.tvTitle, title);
            TextViewBindingAdapter.setText(this.tvContent, content);
            TextViewBindingAdapter.setText(this.tvSubContent, subContent);
            // TextUtils.isEmpty covers both null and "": a subContent of "" hides the line, while
            // "x" shows it; GONE also frees its space in the row.
            this.tvSubContent.setVisibility(TextUtils.isEmpty(subContent) ? View.GONE : View.VISIBLE);
            // Enabled only when an item exists and reports isClickable; a null item leaves the row
            // disabled.
            this.rootLayout.setEnabled(item != null && item.isClickable());
        }
    }
}

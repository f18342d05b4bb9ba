/*
 * Binds one SettingItem to a row of four views found by id under the root. setItem, or setVariable
 * with the matching id, stores the item, sets dirty bit 0x1 and requests a rebind. executeBindings
 * then fills the icon looked up by the item's id, the title, the content and the arrow's
 * visibility. With a null item nothing is written, so the views keep what the last item put there.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.biz.bean.SettingItem;
import com.caltezo.okex.R;
import com.caltezo.okex.util.MineSettingUtil;

/**
 * One row of the user-centre lists: the entry's icon (MineSettingUtil), title, content and, for an
 * entry that opens a page, the arrow.
 */
public class MineSettingItemBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, which needs no id
     * entry.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.iv_icon, 1);
        viewsWithIds.put(R.id.tv_title, 2);
        viewsWithIds.put(R.id.tv_content, 3);
        viewsWithIds.put(R.id.iv_arrow, 4);
    }

    // views
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final ImageView ivArrow;
    // variables
    @Nullable
    private SettingItem item;
    // values
    private long dirtyFlags = -1L;

    public MineSettingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four id-mapped views, in the order given above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ivIcon = (ImageView) bindings[1];
        this.tvTitle = (TextView) bindings[2];
        this.tvContent = (TextView) bindings[3];
        this.ivArrow = (ImageView) bindings[4];
        setRootTag(root);
        // Marks the bindings pending so the first pass runs even before any item is set; with no
        // item yet, that pass writes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing the initial -1 with the single bit 0x2.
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
        // 95 is the variable id the user-centre lists register these rows with.
        if (95 == variableId) {
            setItem((SettingItem) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable SettingItem item) {
        this.item = item;
        synchronized (this) {
            // OR keeps a pending 0x2 from invalidateAll; either bit alone is enough for a full
            // write.
            dirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that variable 95 changed, then schedules the rebind.
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The item is a plain object: its content is read again on every bind, which the lists ask
     * for with notifyDataSetChanged after changing it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared under the lock, so an item set during the bind marks a new pass.
            this.dirtyFlags = 0;
        }
        SettingItem item = this.item;
        // Needs both a change and an item: setItem(null) after a real item leaves the flags at 0x1
        // yet writes nothing.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            this.ivIcon.setImageDrawable(MineSettingUtil.INSTANCE.getSystemIcon(item.getItemId()));
            TextViewBindingAdapter.setText(this.tvTitle, item.getTitle());
            TextViewBindingAdapter.setText(this.tvContent, item.getContent());
            // GONE, not INVISIBLE, so the row gives up the arrow's space when the entry opens no
            // page.
            this.ivArrow.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Shows one WithdrawStatusViewModel in four views: icon, label, status text, and the description
 * in actionView. setItem registers the item on local field 0 and sets bit 0x1; afterwards each
 * property change of the item sets its own bit through onChangeItem. executeBindings takes and
 * clears the flags under the lock, reads only the properties whose mask matches, and writes each
 * into its view, so one changed property touches one view.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawStatusViewModel;

/**
 * Binding for one condition row of the withdrawal prompt: the condition's icon, its label, the
 * "current status" line and the action that sets it up. The row's content comes from a
 * WithdrawStatusViewModel.
 */
public class DialogWithdrawItemBinding extends ViewDataBinding {

    /**
     * No includes and no views looked up by id; all five views come from the slots mapBindings
     * fills.
     */
    private static final IncludedLayouts includes = null;

    private static final android.util.SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView actionView;
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private WithdrawStatusViewModel item;
    // values
    private long dirtyFlags = -1L;

    public DialogWithdrawItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, slot 0, holds the item.
        super(bindingComponent, root, 1);
        // Five slots: root 0, icon 1, label 2, status 3, action 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.labelView = (TextView) bindings[2];
        this.labelView.setTag(null);
        this.statusView = (TextView) bindings[3];
        this.statusView.setTag(null);
        this.actionView = (TextView) bindings[4];
        this.actionView.setTag(null);
        setRootTag(root);
        // Full refresh with item still null: every property stays null, so the icon is cleared and
        // the three texts are set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-refresh bit above the five property bits 0x1 to 0x10.
            dirtyFlags = 0x20L;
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
        // No included rows here, so this binding's own flags are the whole answer.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 58, the item, is accepted; other ids return false.
        if (58 == variableId) {
            setItem((WithdrawStatusViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Replacing the item sets 0x1, which every property mask includes, so all of it is read again.
     */
    public void setItem(@Nullable WithdrawStatusViewModel item) {
        // Observes the new item on local field 0, so its property changes reach onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        // requestRebind schedules executeBindings, where bit 0x1 matches all four masks.
        super.requestRebind();
    }

    @Nullable
    public WithdrawStatusViewModel getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The cast matches the type setItem registers on local field 0.
                return onChangeItem((WithdrawStatusViewModel) object, fieldId);
        }
        return false;
    }

    // fieldId: 0 whole item, 38 icon, 100 label, 99 status text, 14 description
    private boolean onChangeItem(WithdrawStatusViewModel item, int fieldId) {
        // Each known field id sets one bit and returns true, asking for a rebind; an unknown id
        // returns false and changes no flag.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 38) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 100) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 99) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 14) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WithdrawStatusViewModel item = this.item;
        // Values stay null when the item is null, so its views are cleared rather than left
        // showing old content.
        Drawable itemIcon = null;
        String itemLabel = null;
        CharSequence itemStatusText = null;
        String itemDescription = null;
        // Each mask is the full-refresh bit 0x20, the item bit 0x1 and the property's own bit.
        if ((dirtyFlags & 0x23L) != 0 && item != null) {
            itemIcon = item.getIcon();
        }
        if ((dirtyFlags & 0x25L) != 0 && item != null) {
            itemLabel = item.getLabel();
        }
        // Example: a status text change sets 0x8; 0x8 & 0x29 = 0x8, while 0x23, 0x25 and 0x31 give
        // 0, so only the status text is read and written.
        if ((dirtyFlags & 0x29L) != 0 && item != null) {
            itemStatusText = item.getStatusText();
        }
        if ((dirtyFlags & 0x31L) != 0 && item != null) {
            itemDescription = item.getDescription();
        }
        // Writes use the same masks as the reads, so a view is written exactly when its value was
        // read, or when the item is null.
        if ((dirtyFlags & 0x23L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, itemIcon);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, itemLabel);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.statusView, itemStatusText);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // actionView receives the item's description.
            TextViewBindingAdapter.setText(this.actionView, itemDescription);
        }
    }
}

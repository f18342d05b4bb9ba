/*
 * Binds a row of three text views to a WithdrawFormViewModel and keeps them in step with it.
 * setItem registers the model in observable slot 0, so later property changes arrive through
 * onFieldChange, which maps each field id to its own dirty bit. requestRebind then leads to
 * executeBindings, which takes and clears the bits under the lock, fetches only the properties
 * whose bits are set and pushes them to the views. invalidateAll sets a separate full-refresh bit
 * that makes every view update at once.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

/**
 * Binding for one read-only row of three texts: the title, the value (the model's subtitle) and a
 * note under it (the model's summary).
 */
public class Item3TextviewBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView valueView;
    @NonNull
    public final TextView summaryView;
    // variables
    @Nullable
    private WithdrawFormViewModel item;
    // values
    private long dirtyFlags = -1L;

    public Item3TextviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, slot 0, holds the item.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.valueView = (TextView) bindings[2];
        this.valueView.setTag(null);
        this.summaryView = (TextView) bindings[3];
        this.summaryView.setTag(null);
        setRootTag(root);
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 18 is accepted, and the cast throws ClassCastException if another type arrives
        // under that id.
        if (18 == variableId) {
            setItem((WithdrawFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable WithdrawFormViewModel item) {
        // Registering first moves slot 0 from the previous model to the new one, so changes on the
        // old model stop marking this row dirty; a null item simply clears the slot.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new item refreshes all four
            // views.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((WithdrawFormViewModel) object, fieldId);
        }
        return false;
    }

    // fieldId: 0 whole item, 62 title, 88 value, 67 summary, 8 background
    private boolean onChangeItem(WithdrawFormViewModel item, int fieldId) {
        // Field id 0 means the whole model changed, so it maps to the same bit as replacing the
        // item. Each known id returns true so a rebind is scheduled; unknown ids return false and
        // nothing is redrawn.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 62) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 88) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 67) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 8) {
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
            // Copying and clearing under the lock means a change that arrives while the views are
            // being written sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WithdrawFormViewModel item = this.item;
        CharSequence itemTitle = null;
        CharSequence itemValue = null;
        CharSequence itemSummary = null;
        Drawable itemBackground = null;
        // Each mask is the full-refresh bit 0x20, the item bit 0x1 and the property's own bit.
        if (item != null) {
            // Example: a change to field 88 sets 0x4; 0x4 & 0x23 is 0 while 0x4 & 0x25 is 0x4, so
            // only the subtitle is read and only valueView is written.
            if ((dirtyFlags & 0x23L) != 0) {
                itemTitle = item.getTitle();
            }
            if ((dirtyFlags & 0x25L) != 0) {
                itemValue = item.getSubtitle();
            }
            if ((dirtyFlags & 0x29L) != 0) {
                itemSummary = item.getSummary();
            }
            if ((dirtyFlags & 0x31L) != 0) {
                itemBackground = item.getBackgroundDrawable();
            }
        }
        // These writes also run when item is null, with the locals still null, so setting a null
        // item blanks all three texts and removes the background.
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.valueView, itemValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.summaryView, itemSummary);
            // A null or empty summary collapses the note with GONE, so it takes no space under the
            // value.
            this.summaryView.setVisibility(itemSummary == null || itemSummary.length() == 0 ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ViewBindingAdapter.setBackground(this.container, itemBackground);
        }
    }
}

/*
 * Binds one WithdrawFormViewModel to a read-only row. The container gets its minimum height and
 * background, titleView gets the title, and valueView gets the subtitle as text, the error text as
 * hint and the prompt icon at its end. setItem, or a change reported by the item, ORs a bit into
 * dirtyFlags and requests a rebind; executeBindings consumes the bits under the object lock. There
 * is no text watcher, so nothing flows back into the item.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

public class ItemTitleValueBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView valueView;
    // variables
    @Nullable
    private WithdrawFormViewModel item;
    // values
    private long dirtyFlags = -1L;


    public ItemTitleValueBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, filled with the item by setItem.
        super(bindingComponent, root, 1);
        // Slots 0 to 2 hold container, titleView and valueView; no view is found by id alone.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.valueView = (TextView) bindings[2];
        this.valueView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit 0x80 is set. Every mask below includes it, so all six view
            // properties are rewritten.
            dirtyFlags = 0x80L;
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
        if (18 == variableId) {
            setItem((WithdrawFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable WithdrawFormViewModel item) {
        // Moves the slot 0 registration to the new item so its later field changes call
        // onChangeItem.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is in use; a change from any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeItem((WithdrawFormViewModel) object, fieldId);
        }
        return false;
    }

    // fieldId: 0 whole item, 69 min height, 8 background, 62 title, 86 drawable, 88 value, 87 hint
    private boolean onChangeItem(WithdrawFormViewModel item, int fieldId) {
        // Field 0 sets the same bit as setItem. For the last two fields, 88 sets 0x20, read
        // through mask 0xa1 as valueView's text, and 87 sets 0x40, read through 0xc1 as its hint.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 69) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 62) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 87) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes made during the view writes land in the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Drawable itemPrompt = null;
        Drawable itemBackground = null;
        WithdrawFormViewModel item = this.item;
        CharSequence itemValue = null;
        CharSequence itemTitle = null;
        CharSequence itemTitle1 = null;
        int itemMaxLength = 0;
        // Worked case: after the item reports only field 62, the flags are 0x8. Only 0x8 & 0x89 is
        // nonzero, so getTitle alone is read and only titleView is written; the other five masks
        // give 0.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0x91L) != 0) {
                // With a null item every local keeps its null or 0 default, which clears the
                // matching view.
                if (item != null) {
                    itemPrompt = item.getPromptIcon();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (item != null) {
                    itemBackground = item.getBackgroundDrawable();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (item != null) {
                    itemValue = item.getSubtitle();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (item != null) {
                    itemTitle = item.getTitle();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (item != null) {
                    itemTitle1 = item.getErrorText();
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                if (item != null) {
                    itemMaxLength = item.getTabHeight();
                }
            }
        }
        // Each view is written under the same mask as its getter, so a getter that was skipped
        // never overwrites a view with a default.
        if ((dirtyFlags & 0x83L) != 0) {
            this.container.setMinHeight(itemMaxLength);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            ViewBindingAdapter.setBackground(this.container, itemBackground);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setDrawableEnd(this.valueView, itemPrompt);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.valueView, itemValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.valueView.setHint(itemTitle1);
        }
    }
}

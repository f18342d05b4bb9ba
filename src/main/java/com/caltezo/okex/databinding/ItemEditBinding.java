/*
 * Binds one WithdrawFormViewModel to an editable row made of a ConstraintLayout container, a label
 * TextView and an EditText. Replacing the item, or the item reporting a change, ORs a bit into
 * dirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * object lock, calls only the getters whose masks match and writes the matching views. Text typed
 * into the EditText goes back through textListener into the item's subtitle, the same value the
 * field displays.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

public class ItemEditBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final EditText editText;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView labelView;
    // variables
    @Nullable
    private WithdrawFormViewModel item;
    // values
    private long dirtyFlags = -1L;


    public ItemEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot; setItem registers the item there, which is why onFieldChange only
        // handles localFieldId 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.editText = (EditText) bindings[2];
        this.editText.setTag(null);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.labelView = (TextView) bindings[1];
        this.labelView.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit. textListener is already assigned at this point, because
        // instance field initializers run before the constructor body.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x80 instead of OR-ing it in. Every mask in executeBindings contains 0x80,
            // so this one bit refreshes all views and also installs the text watcher.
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
        // Moves the slot 0 registration to the new item, so its later changes reach onChangeItem
        // in place of the old item's.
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
        switch (localFieldId) {
            case 0:
                return onChangeItem((WithdrawFormViewModel) object, fieldId);
        }
        return false;
    }

    // fieldId: 0 whole item, 69 min height, 8 background, 62 title, 86 drawable, 87 hint, 88 value
    private boolean onChangeItem(WithdrawFormViewModel item, int fieldId) {
        // Bit map: field 0 (whole item) sets 0x1, 69 sets 0x2, 8 sets 0x4, 62 sets 0x8, 86 sets
        // 0x10, 87 sets 0x20 and 88 sets 0x40. Returning true asks for a rebind; any other field
        // id returns false and leaves the flags alone.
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
        else if (fieldId == 87) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 88) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step, so a change arriving while views are
        // being written sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Drawable itemPrompt = null;
        Drawable itemBackground = null;
        WithdrawFormViewModel item = this.item;
        CharSequence itemTitle = null;
        CharSequence itemTitle1 = null;
        CharSequence itemTitle2 = null;
        int itemMaxLength = 0;
        // 0xff covers every bit, so no getter runs when nothing is dirty. Each mask is one field
        // bit plus 0x1 and 0x80. For example 0x91 = 0x80 | 0x10 | 0x01, so the prompt icon is read
        // after a full rebind, a new item or a field 86 change; a lone field 62 change (0x8)
        // matches only 0x89.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0x91L) != 0) {
                // With a null item the locals stay null or 0, so the views are cleared rather than
                // left showing the previous item.
                if (item != null) {
                    itemPrompt = item.getPromptIcon();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (item != null) {
                    itemBackground = item.getBackgroundDrawable();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (item != null) {
                    itemTitle = item.getSubtitle();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (item != null) {
                    itemTitle1 = item.getTitle();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (item != null) {
                    itemTitle2 = item.getErrorText();
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                if (item != null) {
                    itemMaxLength = item.getTabHeight();
                }
            }
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setDrawableEnd(this.editText, itemPrompt);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.editText.setHint(itemTitle2);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.editText, itemTitle);
        }
        // The watcher depends only on the full-rebind bit, so item changes do not attach it again.
        if ((dirtyFlags & 0x80L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.editText, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    this.textListener);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            this.container.setMinHeight(itemMaxLength);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            ViewBindingAdapter.setBackground(this.container, itemBackground);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, itemTitle1);
        }
    }
    // Listeners
    // writes the edited text back into the item
    private InverseBindingListener textListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textBoolean = TextViewBindingAdapter.getTextString(editText);
            WithdrawFormViewModel item = ItemEditBinding.this.item;
            boolean itemJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                item.setSubtitle(textBoolean);
            }
        }
    };
}

/*
 * Binds a verification-code row to a WithdrawFormViewModel in both directions. setItem registers
 * the model in observable slot 0, and onFieldChange turns each watched property change into its
 * own dirty bit. executeBindings reads only the properties whose bits are set and updates the
 * label, the field's placeholder and text, and the row's visibility and background. On the first
 * full refresh it attaches codeListener to the field, so each edit is written back into the model.
 * The send button, switch container and switch text are only mapped for callers and get no
 * bindings here.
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
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

/**
 * Binding for one verification-code row (SMS or e-mail code): the label, the code field with its
 * send button, and the text/voice switch under it. The row's content comes from a
 * WithdrawFormViewModel: title labels the row, summary is the field's hint, and the typed code is
 * written back into the model's hint. The row shows while the model is visible.
 */
public class ItemVerifyCodeBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // The id'd views are numbered after the three bound views 0 to 2, which gives mapBindings
        // six entries.
        viewsWithIds.put(R.id.secret_code_view, 3);
        viewsWithIds.put(R.id.ll_switch, 4);
        viewsWithIds.put(R.id.switch_text, 5);
    }

    // views
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final EditText editText;
    @NonNull
    public final SecretCodeView secretCodeView;
    @NonNull
    public final LinearLayout llSwitch;
    @NonNull
    public final TextView switchText;
    // variables
    @Nullable
    private WithdrawFormViewModel item;
    // values
    private long dirtyFlags = -1L;

    public ItemVerifyCodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, slot 0, holds the item.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.labelView = (TextView) bindings[1];
        this.labelView.setTag(null);
        this.editText = (EditText) bindings[2];
        this.editText.setTag(null);
        // These three views are found by id and get no bindings; callers reach them through the
        // public fields.
        this.secretCodeView = (SecretCodeView) bindings[3];
        this.llSwitch = (LinearLayout) bindings[4];
        this.switchText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the full-refresh bit above the six property bits 0x1 to 0x20.
            dirtyFlags = 0x40L;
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
        // Slot 0 moves to the new model, so later changes on the previous one no longer reach this
        // row; null clears the slot.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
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

    // fieldId: 0 whole item, 62 title, 67 summary, 68 hint (the typed code), 105 visible, 8 background
    private boolean onChangeItem(WithdrawFormViewModel item, int fieldId) {
        // Each recognised field id sets one bit and returns true so a rebind is scheduled; unknown
        // ids return false.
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
        } else if (fieldId == 67) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 68) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 105) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change made while the views are being
            // written sets fresh bits for another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WithdrawFormViewModel item = this.item;
        CharSequence itemTitle = null;
        CharSequence itemSummary = null;
        CharSequence itemCode = null;
        // Defaults to false, so after a null item is set the row is hidden.
        boolean itemVisible = false;
        Drawable itemBackground = null;
        // Each mask is the full-refresh bit 0x40, the item bit 0x1 and the property's own bit.
        if (item != null) {
            // Example: a change to field 105 sets 0x10; of the five masks only 0x51 contains it,
            // so only getVisible is read and only the container's visibility changes.
            if ((dirtyFlags & 0x43L) != 0) {
                itemTitle = item.getTitle();
            }
            if ((dirtyFlags & 0x45L) != 0) {
                itemSummary = item.getSummary();
            }
            if ((dirtyFlags & 0x49L) != 0) {
                itemCode = item.getHint();
            }
            if ((dirtyFlags & 0x51L) != 0) {
                itemVisible = item.getVisible();
            }
            if ((dirtyFlags & 0x61L) != 0) {
                itemBackground = item.getBackgroundDrawable();
            }
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.labelView, itemTitle);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // The model's summary becomes the field's placeholder, while the property named hint
            // supplies the field's text in the next step.
            this.editText.setHint(itemSummary);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text already matches, so
            // pushing back a code that codeListener just stored does not reset the field or its
            // cursor.
            TextViewBindingAdapter.setText(this.editText, itemCode);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // GONE removes the whole row, label and field included, from the layout.
            this.container.setVisibility(itemVisible ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            ViewBindingAdapter.setBackground(this.container, itemBackground);
        }
        // The watcher is attached once, on the full refresh the constructor triggers.
        if ((dirtyFlags & 0x40L) != 0) {
            // Passing null for the three plain callbacks and a listener for the last installs one
            // TextWatcher that calls codeListener.onChange on each edit.
            TextViewBindingAdapter.setTextWatcher(this.editText, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    this.codeListener);
        }
    }

    // writes the typed code back into the item's hint
    private InverseBindingListener codeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The text is stored as typed, without trimming.
            String code = TextViewBindingAdapter.getTextString(editText);
            WithdrawFormViewModel item = ItemVerifyCodeBinding.this.item;
            // With no item bound the typed code is dropped; it is not kept for an item set later.
            if (item != null) {
                item.setHint(code);
            }
        }
    };
}

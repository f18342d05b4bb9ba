/*
 * Connects the login password change form to a ModifyLoginItem. Three watchers copy the current,
 * new and repeated passwords, untrimmed, into whichever item is bound at each edit. The binding's
 * only output is the confirm button's enabled state, read from the item's observed enable field in
 * slot 0. A change to that field marks 0x2 and rebinds without a new setModifyItem. The included
 * verify layout follows this binding through invalidate, pending checks and execution.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltezo.biz.bean.security.ModifyLoginItem;
import com.caltezo.okex.R;

/**
 * The login password change: the current, new and repeated passwords typed into the bound
 * ModifyLoginItem, the verification codes (layoutTitle) and the confirm button, enabled by the
 * item. Observation slot 0 holds the item's enable flag; dirty bits: 0x1 item, 0x2 enable, 0x4
 * everything.
 */
public class FgModifyLoginPassBinding extends ViewDataBinding {

    private static final IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // There are seven slots: the root at 0, views by id at 1–4 and 6, and the included
        // layout_security_verify at 5, under the root.
        includes = new IncludedLayouts(7);
        includes.setIncludes(0, new String[]{"layout_security_verify"}, new int[]{5},
                new int[]{R.layout.layout_security_verify});
        viewsWithIds.put(R.id.et_input, 1);
        viewsWithIds.put(R.id.et_password, 2);
        viewsWithIds.put(R.id.iv_password_eye, 3);
        viewsWithIds.put(R.id.et_password_re, 4);
        viewsWithIds.put(R.id.btn_confirm, 6);
    }

    // views
    @NonNull
    public final EditText etInput;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final ImageView ivPasswordEye;
    @NonNull
    public final EditText etPasswordRe;
    @NonNull
    public final LayoutSecurityVerifyBinding layoutTitle;
    @NonNull
    public final Button btnConfirm;
    // variables
    @Nullable
    private ModifyLoginItem modifyItem;
    // values
    private long dirtyFlags = -1L;

    public FgModifyLoginPassBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The value 1 reserves the single observed slot, used for the enable flag.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.etInput = (EditText) bindings[1];
        this.etPassword = (EditText) bindings[2];
        this.ivPasswordEye = (ImageView) bindings[3];
        this.etPasswordRe = (EditText) bindings[4];
        this.layoutTitle = (LayoutSecurityVerifyBinding) bindings[5];
        setContainedBinding(this.layoutTitle);
        this.btnConfirm = (Button) bindings[6];
        // The fields map to indexes 0, 1 and 2: the current, new and repeated passwords.
        this.etInput.addTextChangedListener(new PassWatcher(0));
        this.etPassword.addTextChangedListener(new PassWatcher(1));
        this.etPasswordRe.addTextChangedListener(new PassWatcher(2));
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FgModifyLoginPassBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-refresh bit is 0x4, above the item bit (0x1) and the enable bit (0x2).
            dirtyFlags = 0x4L;
        }
        layoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding or the included layout has any.
        return layoutTitle.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 107 is the only id accepted. A value of another type fails the cast.
        if (107 == variableId) {
            setModifyItem((ModifyLoginItem) variable);
            return true;
        }
        return false;
    }

    public void setModifyItem(@Nullable ModifyLoginItem modifyItem) {
        this.modifyItem = modifyItem;
        // Switches observation to the enable field of the new item. A null item stops observing
        // anything.
        updateRegistration(0, modifyItem != null ? modifyItem.getEnable() : null);
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                // Returning true after setting 0x2 makes the library schedule a rebind that
                // refreshes the button.
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ModifyLoginItem item = this.modifyItem;
        // Any of the three bits re-reads the enable flag; this is the binding's only view update.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<Boolean> enable = item != null ? item.getEnable() : null;
            Boolean enabled = enable != null ? enable.get() : null;
            // The button is enabled only when the value is TRUE. A null item, null field or null
            // value leaves it disabled.
            this.btnConfirm.setEnabled(enabled != null && enabled);
        }
        // The included layout's bindings run after the button update.
        executeBindingsOn(layoutTitle);
    }

    /** Writes one field into the bound item: 0 current password, 1 new, 2 repeated. */
    private class PassWatcher implements TextWatcher {
        private final int field;

        PassWatcher(int field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit reads the current item. With no item bound the text is dropped, and it is
            // not replayed to an item set later.
            ModifyLoginItem item = modifyItem;
            if (item == null) {
                return;
            }
            if (field == 0) {
                // The text is stored untrimmed, so leading or trailing spaces remain part of the
                // password.
                item.setOriginPass(s.toString());
            } else if (field == 1) {
                item.setNewPass(s.toString());
            } else {
                item.setNewPassRe(s.toString());
            }
        }
    }
}

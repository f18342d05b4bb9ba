/*
 * Connects the phone binding form to a ModifyPhoneItem. Two text watchers copy the trimmed phone
 * number and SMS code into whichever item is bound at the time of each edit. Data flows only from
 * the views to the item; the binding itself sets only the phone field's hint. The included
 * security-verify binding is invalidated, checked for pending work and executed together with this
 * one. Dirty bit 0x1 marks a new item and 0x2 marks a full refresh.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.caltezo.biz.bean.security.ModifyPhoneItem;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.SelectorCountryView;

/**
 * Binding or changing the phone: the calling code, the new number and the code sent to it, typed
 * into the bound ModifyPhoneItem, and the verification codes of the account (verifyPhone).
 */
public class FgBindPhoneBinding extends ViewDataBinding {

    private static final IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // There are eight binding slots. Slot 0 is the root, slots 1–5 and 7 are views found by
        // id, and slot 6 holds the included layout_security_verify binding, whose parent is the
        // root (index 0).
        includes = new IncludedLayouts(8);
        includes.setIncludes(0, new String[]{"layout_security_verify"}, new int[]{6},
                new int[]{R.layout.layout_security_verify});
        viewsWithIds.put(R.id.title_bar, 1);
        viewsWithIds.put(R.id.area_code, 2);
        viewsWithIds.put(R.id.et_phone, 3);
        viewsWithIds.put(R.id.et_sms_code, 4);
        viewsWithIds.put(R.id.btn_send_code, 5);
        viewsWithIds.put(R.id.btn_confirm, 7);
    }

    // views
    @NonNull
    public final AppBarView titleBar;
    @NonNull
    public final SelectorCountryView areaCode;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etSmsCode;
    @NonNull
    public final SecretCodeView btnSendCode;
    @NonNull
    public final LayoutSecurityVerifyBinding verifyPhone;
    @NonNull
    public final Button btnConfirm;
    // variables
    @Nullable
    private ModifyPhoneItem modifyItem;
    // values
    private long dirtyFlags = -1L;

    public FgBindPhoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree once and returns the views and the included binding at
        // the slots defined above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.titleBar = (AppBarView) bindings[1];
        this.areaCode = (SelectorCountryView) bindings[2];
        this.etPhone = (EditText) bindings[3];
        this.etSmsCode = (EditText) bindings[4];
        this.btnSendCode = (SecretCodeView) bindings[5];
        this.verifyPhone = (LayoutSecurityVerifyBinding) bindings[6];
        // Registering the included binding makes it a child of this binding in the data binding
        // library.
        setContainedBinding(this.verifyPhone);
        this.btnConfirm = (Button) bindings[7];
        // Watcher 0 writes the phone number and watcher 1 writes the SMS code. Nothing ever writes
        // the item back into these fields.
        this.etPhone.addTextChangedListener(new PhoneWatcher(0));
        this.etSmsCode.addTextChangedListener(new PhoneWatcher(1));
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FgBindPhoneBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full refresh also invalidates the child layout, so both rebind on the next pass.
            dirtyFlags = 0x2L;
        }
        verifyPhone.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if this binding's flags are set or the included layout still has pending
        // bindings.
        return verifyPhone.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 107 sets the item; any other id returns false.
        if (107 == variableId) {
            setModifyItem((ModifyPhoneItem) variable);
            return true;
        }
        return false;
    }

    @Nullable
    public ModifyPhoneItem getModifyItem() {
        return modifyItem;
    }

    public void setModifyItem(@Nullable ModifyPhoneItem modifyItem) {
        this.modifyItem = modifyItem;
        synchronized (this) {
            // Bit 0x1 alone would also satisfy the 0x3 mask in executeBindings, so a new item
            // updates the hint.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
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
            this.dirtyFlags = 0;
        }
        // Reads the field once, so the hint is based on one consistent item.
        ModifyPhoneItem item = this.modifyItem;
        if ((dirtyFlags & 0x3L) != 0) {
            // For an item whose getBind() is false, the hint is new_phone_number. A null item, or
            // one where getBind() is true, gets phone_number.
            this.etPhone.setHint(item != null && !item.getBind() ? R.string.new_phone_number : R.string.phone_number);
        }
        // Runs the child's pending bindings after this binding's own work.
        executeBindingsOn(verifyPhone);
    }

    /** Writes one field into the bound item: 0 the phone number, 1 the code sent to it. */
    private class PhoneWatcher implements TextWatcher {
        /**
         * Selects the target field: 0 is the phone number and any other value is the SMS code.
         */
        private final int field;

        PhoneWatcher(int field) {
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
            // Reads the binding's current item on each edit. Text typed while no item is bound is
            // dropped, and a later item does not receive it until the field changes again.
            ModifyPhoneItem item = modifyItem;
            if (item == null) {
                return;
            }
            if (field == 0) {
                // Surrounding whitespace is removed, so " 138 " is stored as "138".
                item.setPhone(s.toString().trim());
            } else {
                item.setNewSmsCode(s.toString().trim());
            }
        }
    }
}

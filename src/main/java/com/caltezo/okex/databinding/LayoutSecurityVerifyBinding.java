/*
 * Shows the e-mail, SMS and Google code rows that suit an AuthCode's type and copies what the user
 * types into that AuthCode. setVerifyData stores the object and observes its type field in slot 0,
 * so a later type change arrives through onFieldChange and sets bit 0x2. executeBindings reads the
 * current type and asks AuthCodeUtils for each row's visibility. Three CodeWatcher instances,
 * added in the constructor, write each field's trimmed text into the matching code of whatever
 * AuthCode is bound at that moment.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltezo.biz.bean.security.AuthCode;
import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.AuthCodeUtils;

/**
 * The verification codes a security change asks for: the e-mail, SMS and Google rows, shown by
 * the type of the bound AuthCode (see AuthCodeUtils) and typed back into it. Observation slot 0
 * holds the type; dirty bits: 0x1 verifyData, 0x2 its type, 0x4 everything.
 */
public class LayoutSecurityVerifyBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Index 0 is the root, so the eight id'd views take 1 to 8 and mapBindings is asked for 9
        // entries.
        viewsWithIds.put(R.id.ll_email_verify, 1);
        viewsWithIds.put(R.id.et_email_code, 2);
        viewsWithIds.put(R.id.btn_send_email_code, 3);
        viewsWithIds.put(R.id.ll_sms_verify, 4);
        viewsWithIds.put(R.id.et_verify_sms_code, 5);
        viewsWithIds.put(R.id.btn_send_sms_code, 6);
        viewsWithIds.put(R.id.ll_google_verify, 7);
        viewsWithIds.put(R.id.et_google_code, 8);
    }

    // views
    @NonNull
    public final LinearLayout llEmailVerify;
    @NonNull
    public final EditText etEmailCode;
    @NonNull
    public final SecretCodeView btnSendEmailCode;
    @NonNull
    public final LinearLayout llSmsVerify;
    @NonNull
    public final EditText etSmsCode;
    @NonNull
    public final SecretCodeView btnSendSmsCode;
    @NonNull
    public final LinearLayout llGoogleVerify;
    @NonNull
    public final EditText etGoogleCode;
    // variables
    @Nullable
    private AuthCode verifyData;
    // values
    private long dirtyFlags = -1L;

    public LayoutSecurityVerifyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observation slot, used for the AuthCode's type field rather than the AuthCode
        // itself.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.llEmailVerify = (LinearLayout) bindings[1];
        this.etEmailCode = (EditText) bindings[2];
        this.btnSendEmailCode = (SecretCodeView) bindings[3];
        this.llSmsVerify = (LinearLayout) bindings[4];
        this.etSmsCode = (EditText) bindings[5];
        this.btnSendSmsCode = (SecretCodeView) bindings[6];
        this.llGoogleVerify = (LinearLayout) bindings[7];
        this.etGoogleCode = (EditText) bindings[8];
        // Typed codes go into the AuthCode before any other watcher of these fields hears of them.
        this.etEmailCode.addTextChangedListener(new CodeWatcher(0));
        this.etSmsCode.addTextChangedListener(new CodeWatcher(1));
        this.etGoogleCode.addTextChangedListener(new CodeWatcher(2));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit; with 0x1 and 0x2 it makes up the 0x7 mask tested in
            // executeBindings.
            dirtyFlags = 0x4L;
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
        // The cast throws ClassCastException if another type arrives under id 106.
        if (106 == variableId) {
            setVerifyData((AuthCode) variable);
            return true;
        }
        return false;
    }

    @Nullable
    public AuthCode getVerifyData() {
        return verifyData;
    }

    public void setVerifyData(@Nullable AuthCode verifyData) {
        this.verifyData = verifyData;
        // Observing the type field means a new type value re-runs the visibility checks, while
        // other AuthCode changes do not; a null AuthCode clears the slot.
        updateRegistration(0, verifyData != null ? verifyData.getType() : null);
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(106);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any field id on slot 0 counts, since the slot only ever holds the type field.
        if (localFieldId == 0) {
            synchronized (this) {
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
        AuthCode verifyData = this.verifyData;
        // Every bit leads to the same work: all three rows are recomputed from the type at once.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<Integer> typeField = verifyData != null ? verifyData.getType() : null;
            Integer typeValue = typeField != null ? typeField.get() : null;
            // A missing AuthCode, type field or type value becomes -1, which is then passed to
            // AuthCodeUtils like any other type.
            int type = typeValue != null ? typeValue : -1;
            // The AuthCodeUtils result goes straight to setVisibility, so it must be View.VISIBLE,
            // INVISIBLE or GONE.
            this.llEmailVerify.setVisibility(AuthCodeUtils.INSTANCE.checkIsShowEmail(type));
            this.llSmsVerify.setVisibility(AuthCodeUtils.INSTANCE.checkIsShowSms(type));
            this.llGoogleVerify.setVisibility(AuthCodeUtils.INSTANCE.checkIsShowGoogle(type));
        }
    }

    /** Writes one field's text into the bound AuthCode: 0 e-mail, 1 SMS, 2 Google. */
    private class CodeWatcher implements TextWatcher {
        /**
         * Selects which AuthCode property this watcher writes: 0 e-mail, 1 SMS, anything else
         * Google.
         */
        private final int field;

        CodeWatcher(int field) {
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
            // verifyData is read at each edit, so the watchers follow a replaced AuthCode without
            // being added again; with none bound the text is not stored.
            AuthCode data = verifyData;
            if (data == null) {
                return;
            }
            // Leading and trailing whitespace is trimmed, so a code pasted with spaces or a
            // newline is stored as the bare code.
            String code = s.toString().trim();
            if (field == 0) {
                data.setEmailCode(code);
            } else if (field == 1) {
                data.setSmsCode(code);
            } else {
                data.setGoogleCode(code);
            }
        }
    }
}

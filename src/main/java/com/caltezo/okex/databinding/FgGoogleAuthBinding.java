/*
 * Fills the Google Authenticator steps and key from a GoogleBindData and copies the typed code
 * back into it. The binding observes the item's key ObservableField in slot 0, so a key change
 * triggers a rebind without calling setBindData again. executeBindings updates the step visibility
 * and texts when the item changes or on a full refresh. It refreshes the key text on any of the
 * three dirty bits. The included verify layout is invalidated, checked and executed along with
 * this binding.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.biz.bean.security.GoogleBindData;
import com.caltezo.okex.R;

/**
 * The Google Authenticator form: the steps (install the app, keep the key, type its code), the
 * key of the bound GoogleBindData, the code typed back into it and the verification codes of the
 * account (layoutBind). Observation slot 0 holds the key; dirty bits: 0x1 bindData, 0x2 key, 0x4
 * everything.
 */
public class FgGoogleAuthBinding extends ViewDataBinding {

    private static final IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // There are eleven slots: the root at 0, views by id at 1–7 and 10, and the included
        // layout_security_verify at 9, under the root.
        includes = new IncludedLayouts(11);
        includes.setIncludes(0, new String[]{"layout_security_verify"}, new int[]{9},
                new int[]{R.layout.layout_security_verify});
        viewsWithIds.put(R.id.tv_step_download, 1);
        viewsWithIds.put(R.id.btn_open_app, 2);
        viewsWithIds.put(R.id.tv_step_key, 3);
        viewsWithIds.put(R.id.tv_key, 4);
        viewsWithIds.put(R.id.tv_copy, 5);
        viewsWithIds.put(R.id.tv_step_code, 6);
        viewsWithIds.put(R.id.et_input, 7);
        viewsWithIds.put(R.id.btn_confirm, 10);
    }

    // views
    @NonNull
    public final TextView tvStepDownload;
    @NonNull
    public final Button btnOpenApp;
    @NonNull
    public final TextView tvStepKey;
    @NonNull
    public final TextView tvKey;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvStepCode;
    @NonNull
    public final EditText etInput;
    @NonNull
    public final LayoutSecurityVerifyBinding layoutBind;
    @NonNull
    public final Button btnConfirm;
    // variables
    @Nullable
    private GoogleBindData bindData;
    // values
    private long dirtyFlags = -1L;

    public FgGoogleAuthBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument, 1, reserves one observed-field slot, which is used for the secret
        // key.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.tvStepDownload = (TextView) bindings[1];
        this.btnOpenApp = (Button) bindings[2];
        this.tvStepKey = (TextView) bindings[3];
        this.tvKey = (TextView) bindings[4];
        this.tvCopy = (TextView) bindings[5];
        this.tvStepCode = (TextView) bindings[6];
        this.etInput = (EditText) bindings[7];
        this.layoutBind = (LayoutSecurityVerifyBinding) bindings[9];
        setContainedBinding(this.layoutBind);
        this.btnConfirm = (Button) bindings[10];
        // Each edit writes the trimmed text as the Google code of the currently bound data.
        // Nothing happens while no data is bound.
        this.etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GoogleBindData data = bindData;
                if (data != null) {
                    data.setGoogleCode(s.toString().trim());
                }
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FgGoogleAuthBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full refresh uses 0x4, the only bit outside 0x3, and it satisfies both masks in
            // executeBindings.
            dirtyFlags = 0x4L;
        }
        layoutBind.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending means either this binding's flags are set or the child still has work.
        return layoutBind.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (108 == variableId) {
            setBindData((GoogleBindData) variable);
            return true;
        }
        return false;
    }

    public void setBindData(@Nullable GoogleBindData bindData) {
        this.bindData = bindData;
        // Watches the new item's key ObservableField in slot 0, replacing any earlier one. A null
        // item passes null, which leaves the slot with nothing to observe.
        updateRegistration(0, bindData != null ? bindData.getGoogleSecretKey() : null);
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(108);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                // A key change sets only 0x2, so only the key text is refreshed. Returning true
                // tells the library that this binding needs a rebind.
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
        GoogleBindData data = this.bindData;
        // Mask 0x5 means a new item or a full refresh, but not a key-only change. When data is
        // null the whole block is skipped, and the step views keep whatever they showed before.
        if ((dirtyFlags & 0x5L) != 0 && data != null) {
            // A reset keeps the installed app, so its step is left out and the others move up.
            this.tvStepDownload.setVisibility(data.isReset() ? View.GONE : View.VISIBLE);
            this.btnOpenApp.setVisibility(data.isReset() ? View.GONE : View.VISIBLE);
            // The step labels are formatted with the numbers from resetTwo() and resetThree(),
            // which follow the renumbering for a reset.
            TextViewBindingAdapter.setText(this.tvStepKey, getRoot().getContext().getString(R.string.google_step_key, data.resetTwo()));
            TextViewBindingAdapter.setText(this.tvStepCode, getRoot().getContext().getString(R.string.google_step_code, data.resetThree()));
        }
        // Every bit reaches this block. A missing item or key field sets the key text to null.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<String> key = data != null ? data.getGoogleSecretKey() : null;
            TextViewBindingAdapter.setText(this.tvKey, key != null ? key.get() : null);
        }
        // The included layout is bound after this binding's own views.
        executeBindingsOn(layoutBind);
    }
}

/*
 * Connects the fund password form to a ModifyAssetsPassItem. Three watchers copy the raw text of
 * the three fields into the item. The binding shows or hides the first field and the "forgot" link
 * from isReset(), and enables submit from the item's observed enable flag. When that flag changes,
 * onFieldChange marks 0x2 and only the button is refreshed. The included verify layout is
 * invalidated, checked and executed with this binding.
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
import android.widget.TextView;

import com.caltezo.biz.bean.security.ModifyAssetsPassItem;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

/**
 * The fund password form: the current password (changing only), the new one twice, the
 * verification codes (verifyLayout) and submit, enabled by the bound ModifyAssetsPassItem.
 * Observation slot 0 holds the item's enable flag; dirty bits: 0x1 item, 0x2 enable, 0x4 everything.
 */
public class FgModifyAssetsPassBinding extends ViewDataBinding {

    private static final IncludedLayouts includes;

    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // There are eight slots: the root at 0, views by id at 1–4, 6 and 7, and the included
        // layout_security_verify at 5, under the root.
        includes = new IncludedLayouts(8);
        includes.setIncludes(0, new String[]{"layout_security_verify"}, new int[]{5},
                new int[]{R.layout.layout_security_verify});
        viewsWithIds.put(R.id.app_bar, 1);
        viewsWithIds.put(R.id.first_edit, 2);
        viewsWithIds.put(R.id.second_edit, 3);
        viewsWithIds.put(R.id.third_edit, 4);
        viewsWithIds.put(R.id.forget_pass_view, 6);
        viewsWithIds.put(R.id.submit_button, 7);
    }

    // views
    @NonNull
    public final AppBarView appBar;
    @NonNull
    public final EditText firstEdit;
    @NonNull
    public final EditText secondEdit;
    @NonNull
    public final EditText thirdEdit;
    @NonNull
    public final LayoutSecurityVerifyBinding verifyLayout;
    @NonNull
    public final TextView forgetPassView;
    @NonNull
    public final Button submitButton;
    // variables
    @Nullable
    private ModifyAssetsPassItem item;
    // values
    private long dirtyFlags = -1L;

    public FgModifyAssetsPassBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The value 1 reserves one observed-field slot, used for the item's enable flag.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.appBar = (AppBarView) bindings[1];
        this.firstEdit = (EditText) bindings[2];
        this.secondEdit = (EditText) bindings[3];
        this.thirdEdit = (EditText) bindings[4];
        this.verifyLayout = (LayoutSecurityVerifyBinding) bindings[5];
        setContainedBinding(this.verifyLayout);
        this.forgetPassView = (TextView) bindings[6];
        this.submitButton = (Button) bindings[7];
        // Indexes 0, 1 and 2 route the first, second and third fields to origin, new and repeated
        // password.
        this.firstEdit.addTextChangedListener(new PassWatcher(0));
        this.secondEdit.addTextChangedListener(new PassWatcher(1));
        this.thirdEdit.addTextChangedListener(new PassWatcher(2));
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FgModifyAssetsPassBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone matches both the 0x5 and 0x7 masks, so a full refresh rebinds both blocks.
            dirtyFlags = 0x4L;
        }
        verifyLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding too.
        return verifyLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 58 is the only variable; for any other id the method returns false.
        if (58 == variableId) {
            setItem((ModifyAssetsPassItem) variable);
            return true;
        }
        return false;
    }

    @Nullable
    public ModifyAssetsPassItem getItem() {
        return item;
    }

    public void setItem(@Nullable ModifyAssetsPassItem item) {
        this.item = item;
        // Moves observation to the new item's enable field. When the item is null, nothing is
        // observed, so stale enable changes from an old item no longer rebind this view.
        updateRegistration(0, item != null ? item.getEnable() : null);
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                // Only the enable bit is set, so the visibility block in executeBindings (mask
                // 0x5) is skipped and only submit is updated.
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
        ModifyAssetsPassItem item = this.item;
        if ((dirtyFlags & 0x5L) != 0) {
            // Only a change of the password asks for the current one and offers "forgot".
            int resetOnly = item != null && item.isReset() ? View.VISIBLE : View.GONE;
            // These views are VISIBLE only when the item exists and isReset() is true. A null item
            // hides both of them.
            this.firstEdit.setVisibility(resetOnly);
            this.forgetPassView.setVisibility(resetOnly);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableField<Boolean> enable = item != null ? item.getEnable() : null;
            Boolean enabled = enable != null ? enable.get() : null;
            // Submit is enabled only for a present, non-null TRUE value. A null item, null field
            // or null value all disable it, and the check before unboxing avoids a
            // NullPointerException.
            this.submitButton.setEnabled(enabled != null && enabled);
        }
        // The child's bindings run after this binding's own views.
        executeBindingsOn(verifyLayout);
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
            // Reads the outer binding's current item, so edits made while no item is bound are
            // discarded.
            ModifyAssetsPassItem item = FgModifyAssetsPassBinding.this.item;
            if (item == null) {
                return;
            }
            if (field == 0) {
                // Passwords are stored exactly as typed, spaces included, with no trimming.
                item.setOriginPass(s.toString());
            } else if (field == 1) {
                item.setNewPass(s.toString());
            } else {
                item.setRePass(s.toString());
            }
        }
    }
}

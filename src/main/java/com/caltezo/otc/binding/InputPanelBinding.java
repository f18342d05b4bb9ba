/*
 * Binds one boolean, editable, to an input row. When it is true the submit Button shows and the
 * clear ImageView is gone; when it is false the reverse holds. setEditable, or setVariable with id
 * 48, stores the value, raises bit 0 and requests a rebind, while invalidateAll raises bit 1.
 * executeBindings takes and clears the flags under the lock, then applies both visibilities if
 * either bit was set. The EditText is only located, never written.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.otc.R;

public class InputPanelBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final EditText etInput;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    public final ImageView ivClear;
    private long dirtyFlags;
    /**
     * Defaults to false, so a rebind before any setEditable call shows the clear icon and hides
     * the submit button.
     */
    @Nullable
    private boolean editable;

    public InputPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The clear icon and submit button fill slots 1 and 2 through their binding tags, the root
        // fills slot 0, and et_input fills slot 3 through the id mapped in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnSubmit = (Button) bindings[2];
        this.btnSubmit.setTag((Object) null);
        this.etInput = (EditText) bindings[3];
        this.llRoot = (LinearLayout) bindings[0];
        this.llRoot.setTag((Object) null);
        this.ivClear = (ImageView) bindings[1];
        this.ivClear.setTag((Object) null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 stands for a full rebind. The 3L mask in executeBindings catches it as well as
            // the setEditable bit, so the visibilities are applied even if setEditable was never
            // called.
            this.dirtyFlags = 2;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (48 == variableId) {
            this.setEditable((Boolean) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }

        this.notifyPropertyChanged(48);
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
            this.dirtyFlags = 0L;
        }

        // Example: right after the constructor the flags are 2 and editable is false, so btnSubmit
        // gets View.GONE and ivClear gets View.VISIBLE.
        boolean cond = this.editable;
        int tvMerchantAccepting = 0;
        int llAcceptStatusAccepting = 0;

        if ((dirtyFlags & 3L) != 0L) {
            if ((dirtyFlags & 3L) != 0L) {
                if (cond) {
                    dirtyFlags |= 8L | 32L;
                } else {
                    dirtyFlags |= 4L | 16L;
                }
            }

            // The two visibilities are always opposite, so exactly one of the submit button and
            // the clear icon is shown after a rebind.
            tvMerchantAccepting = cond ? View.VISIBLE : View.GONE;
            llAcceptStatusAccepting = cond ? View.GONE : View.VISIBLE;
        }

        if ((3L & dirtyFlags) != 0L) {
            this.btnSubmit.setVisibility(tvMerchantAccepting);
            this.ivClear.setVisibility(llAcceptStatusAccepting);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_input, 3);
    }
}

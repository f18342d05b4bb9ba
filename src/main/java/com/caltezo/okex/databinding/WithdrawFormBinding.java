/*
 * Binding class for a withdrawal form that feeds three view models into three included
 * sub-bindings and exposes the form's views. Each view model setter registers the model for change
 * tracking, sets its dirty bit and requests a rebind. Change callbacks route through onFieldChange
 * to per-slot handlers that set further bits. executeBindings reads the mask once, passes view
 * models to the included bindings whose masks match, and then runs their pending bindings.
 * invalidateAll and hasPendingBindings also cascade to the three included bindings.
 */
package com.caltezo.okex.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

public class WithdrawFormBinding extends android.databinding.ViewDataBinding
{
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static
    {
        // 21 slots in total; the includes below all sit inside the layout at slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(21);
        // Three included layouts, named by their layout file, fill slots 2, 3 and 4 in that order;
        // the first two reuse one layout.
        sIncludes.setIncludes(1, new String[]{"item_2_textview", "item_2_textview", "item_withdraw_address"},
                new int[]{2, 3, 4},
                new int[]{com.caltezo.okex.R.layout.item_2_textview, R.layout.item_2_textview, R.layout.item_withdraw_address});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 5 to 20 hold views found by id; slot 0 is the root and slots 1 to 4 are taken by
        // the container and the includes.
        sViewsWithIds.put(R.id.ll_sms_code, 5);
        sViewsWithIds.put(R.id.tv_auth_code, 6);
        sViewsWithIds.put(R.id.et_authcode, 7);
        sViewsWithIds.put(R.id.view_send_authcode, 8);
        sViewsWithIds.put(R.id.ll_google_code, 9);
        sViewsWithIds.put(R.id.withdrawal_google, 10);
        sViewsWithIds.put(R.id.line_google, 11);
        sViewsWithIds.put(R.id.ll_email_code, 12);
        sViewsWithIds.put(R.id.et_email, 13);
        sViewsWithIds.put(R.id.view_send_email, 14);
        sViewsWithIds.put(R.id.line_email, 15);
        sViewsWithIds.put(R.id.ll_pwd, 16);
        sViewsWithIds.put(R.id.withdrawal_password, 17);
        sViewsWithIds.put(R.id.tv_confirm, 18);
        sViewsWithIds.put(R.id.btn_confirm, 19);
        sViewsWithIds.put(R.id.btn_commit, 20);
    }

    @Nullable
    public final AddressFormBinding addressItem;
    @NonNull
    public final android.widget.Button commitButton;
    @NonNull
    public final android.widget.Button confirmButton;
    @NonNull
    public final android.widget.EditText emailEdit;
    @NonNull
    public final View emailLine;
    @Nullable
    public final ItemTitleValueBinding emailItem;
    // views
    @NonNull
    public final android.widget.EditText authCodeEdit;
    @NonNull
    public final android.widget.LinearLayout emailCodeLayout;
    @NonNull
    public final android.widget.TextView authCodeText;
    @NonNull
    public final android.widget.TextView confirmText;
    @NonNull
    public final com.caltezo.core.widget.SecretCodeView sendAuthCodeView;
    @NonNull
    public final com.caltezo.core.widget.SecretCodeView sendEmailView;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout secondaryLayout;
    @NonNull
    public final View googleLine;
    @Nullable
    public final ItemTitleValueBinding smsItem;
    @NonNull
    public final EditText googleEdit;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final android.widget.LinearLayout googleCodeLayout;
    @NonNull
    public final android.widget.LinearLayout passwordLayout;
    @NonNull
    public final android.widget.LinearLayout smsCodeLayout;
    // variables
    @Nullable
    private WithdrawFormViewModel googleViewModel;
    @Nullable
    private WithdrawFormViewModel emailViewModel;
    @Nullable
    private WithdrawFormViewModel smsViewModel;

    // control flags for binding
    private long dirtyFlags = -1L;

    public WithdrawFormBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six observable slots: 0 to 2 for the view models and 3 to 5 for the included bindings,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 6);
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        // Slot indices come from the includes and the id map above; an index that disagrees with
        // the layout makes these casts fail at construction.
        this.addressItem = (AddressFormBinding) bindings[4];
        // Links the included binding to this one as its container.
        setContainedBinding(this.addressItem);
        this.smsItem = (ItemTitleValueBinding) bindings[2];
        setContainedBinding(this.smsItem);
        this.commitButton = (android.widget.Button) bindings[20];
        this.confirmButton = (android.widget.Button) bindings[19];
        this.emailItem = (ItemTitleValueBinding) bindings[3];
        setContainedBinding(this.emailItem);
        this.authCodeEdit = (android.widget.EditText) bindings[7];
        this.emailEdit = (android.widget.EditText) bindings[13];
        this.emailLine = (View) bindings[15];
        this.googleLine = (View) bindings[11];
        this.emailCodeLayout = (android.widget.LinearLayout) bindings[12];
        this.googleCodeLayout = (android.widget.LinearLayout) bindings[9];
        this.passwordLayout = (android.widget.LinearLayout) bindings[16];
        this.smsCodeLayout = (android.widget.LinearLayout) bindings[5];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root and container tags are cleared; views from includes and the id map are
        // left as they are.
        this.rootLayout.setTag(null);
        this.secondaryLayout = (android.widget.LinearLayout) bindings[1];
        this.secondaryLayout.setTag(null);
        this.authCodeText = (android.widget.TextView) bindings[6];
        this.confirmText = (android.widget.TextView) bindings[18];
        this.sendAuthCodeView = (com.caltezo.core.widget.SecretCodeView) bindings[8];
        this.sendEmailView = (com.caltezo.core.widget.SecretCodeView) bindings[14];
        this.googleEdit = (EditText) bindings[10];
        this.passwordEdit = (EditText) bindings[17];
        setRootTag(root);
        // Overwrites the initial -1 mask with 0x40, so the first executeBindings pushes all three
        // view models.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 marks a full invalidation; every mask tested in executeBindings
                // includes it.
                dirtyFlags = 0x40L;
        }
        // Each included binding is invalidated too, so a full rebind reaches their own views.
        smsItem.invalidateAll();
        emailItem.invalidateAll();
        addressItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Any pending work in an included binding counts as pending for this one.
        if (smsItem.hasPendingBindings()) {
            return true;
        }
        if (emailItem.hasPendingBindings()) {
            return true;
        }
        if (addressItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 21, 25 and 28 match the ids each setter passes to notifyPropertyChanged; an unknown
        // id returns false and changes nothing.
        if (21 == variableId) {
            setSmsViewModel((WithdrawFormViewModel) variable);
        }
        else if (25 == variableId) {
            setGoogleViewModel((WithdrawFormViewModel) variable);
        }
        else if (28 == variableId) {
            setEmailViewModel((WithdrawFormViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSmsViewModel(@Nullable WithdrawFormViewModel smsViewModel) {
        // Registering under slot 0 routes later change callbacks for this view model to
        // onFieldChange case 0.
        updateRegistration(0, smsViewModel);
        this.smsViewModel = smsViewModel;
        synchronized(this) {
            // OR-ing keeps bits set by other setters that have not yet been executed.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        // Schedules executeBindings instead of updating views now, so several setter calls before
        // the next frame are batched.
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getSmsViewModel() {
        return smsViewModel;
    }

    public void setGoogleViewModel(@Nullable WithdrawFormViewModel googleViewModel) {
        // Same steps as setSmsViewModel, using slot 1, bit 0x2 and id 25.
        updateRegistration(1, googleViewModel);
        this.googleViewModel = googleViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getGoogleViewModel() {
        return googleViewModel;
    }

    public void setEmailViewModel(@Nullable WithdrawFormViewModel emailViewModel) {
        // Same steps as setSmsViewModel, using slot 2, bit 0x4 and id 28.
        updateRegistration(2, emailViewModel);
        this.emailViewModel = emailViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getEmailViewModel() {
        return emailViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the observable was registered under; an unmatched slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onSmsViewModelChanged((WithdrawFormViewModel) object, fieldId);
            case 1 :
                return onGoogleViewModelChanged((WithdrawFormViewModel) object, fieldId);
            case 2 :
                return onEmailViewModelChanged((WithdrawFormViewModel) object, fieldId);
            case 3 :
                return onAddressItemChanged((AddressFormBinding) object, fieldId);
            case 4 :
                return onSmsItemChanged((ItemTitleValueBinding) object, fieldId);
            case 5 :
                return onEmailItemChanged((ItemTitleValueBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSmsViewModelChanged(WithdrawFormViewModel smsViewModel, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other field id returns false and leaves the
        // mask unchanged.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onGoogleViewModelChanged(WithdrawFormViewModel googleViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEmailViewModelChanged(WithdrawFormViewModel emailViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onAddressItemChanged(AddressFormBinding AddressItem, int fieldId) {
        switch (fieldId) {
            // Sets bit 0x8 for a change in the address include; bits 0x10 and 0x20 below do the
            // same for the sms and email includes.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSmsItemChanged(ItemTitleValueBinding SmsItem, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEmailItemChanged(ItemTitleValueBinding EmailItem, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset happen under the lock, so bits that setters set during this pass stay for
        // the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Fields are copied to locals so each view model is read once per pass.
        WithdrawFormViewModel smsViewModel = this.smsViewModel;
        WithdrawFormViewModel googleViewModel = this.googleViewModel;
        WithdrawFormViewModel emailViewModel = this.emailViewModel;
        // Each test pairs one view model bit with 0x40. For example, after only setGoogleViewModel
        // the mask is 0x2, so only the 0x42 test passes, while after construction the mask is 0x40
        // and all three pass.
        if ((dirtyFlags & 0x41L) != 0) {
            this.addressItem.setItem(smsViewModel);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.smsItem.setItem(emailViewModel);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            this.emailItem.setItem(googleViewModel);
        }
        // Runs the included bindings' pending work right after their items are set, in the same
        // pass.
        executeBindingsOn(smsItem);
        executeBindingsOn(emailItem);
        executeBindingsOn(addressItem);
    }
}

/*
 * Registers the view model's three ObservableFields as observed slots 0 to 2. A change to one of
 * them reaches onFieldChange, which sets that slot's dirty bit and lets the binding schedule a
 * rebind. executeBindings then takes and clears the flags under the lock, reads the values again
 * and writes only the views whose masks match. It also works out again whether submit is enabled.
 * Text typed into the inputs flows back through the inverse listeners, and taps go through the two
 * numbered click callbacks to the view model.
 */
package com.caltezo.kyc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.caltezo.kyc.R;
import com.caltezo.kyc.bean.CountryBean;
import com.caltezo.kyc.business.level1.OkexKycLevel1ChinaViewModel;
import com.caltezo.kyc.common.databinding.AfterTextChanged;
import com.caltezo.kyc.common.databinding.InputViewBindingKt;
import com.caltezo.kyc.customView.KycInputView;

/**
 * Binds the mainland China level 1 layout to OkexKycLevel1ChinaViewModel: the nationality, the full
 * name and the ID card number (both two-way), the submit button enabled once all three are
 * filled. Bits of mDirtyFlags: 0x1 countryField, 0x2 fullName, 0x4 idCard, 0x8 viewModel, 0x10
 * everything.
 */
public class FragmentOkexKycLevel1ChinaBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no includes and no views mapped by id alone; every view is found
     * through its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    public final KycInputView country;
    @NonNull
    public final KycInputView fullName;
    @NonNull
    public final KycInputView idCard;
    @NonNull
    public final Button submitButton;
    // variables
    @Nullable
    private OkexKycLevel1ChinaViewModel viewModel;
    /**
     * Both callbacks are created once in the constructor and attached to the views only on the
     * full bind.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    // Inverse Binding Event Handlers: typed text goes back into the view model's fields
    private InverseBindingListener fullNameattrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writing the field makes onFieldChange mark slot 1 (bit 0x2), and the rebind that
            // follows also works out the submit button again.
            String value = InputViewBindingKt.getContentText(fullName);
            OkexKycLevel1ChinaViewModel viewModel = FragmentOkexKycLevel1ChinaBinding.this.viewModel;
            // Skipped while no view model is bound, so typing before setViewModel changes nothing.
            if (viewModel != null && viewModel.getFullName() != null) {
                viewModel.getFullName().set(value);
            }
        }
    };
    private InverseBindingListener idCardattrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The same path for the ID number: slot 2, bit 0x4.
            String value = InputViewBindingKt.getContentText(idCard);
            OkexKycLevel1ChinaViewModel viewModel = FragmentOkexKycLevel1ChinaBinding.this.viewModel;
            if (viewModel != null && viewModel.getIdCard() != null) {
                viewModel.getIdCard().set(value);
            }
        }
    };
    // Dirty Flags
    private long mDirtyFlags = -1;

    /**
     * Maps the inflated views, clears the binding tags that were used to find them, and schedules
     * the first full bind.
     */
    public FragmentOkexKycLevel1ChinaBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 observed objects: 0 countryField, 1 fullName, 2 idCard
        super(bindingComponent, root, 3);
        // 5 views: 0 scrollView, 1 country, 2 fullName, 3 idCard, 4 submitButton
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.country = (KycInputView) bindings[1];
        this.country.setTag(null);
        this.fullName = (KycInputView) bindings[2];
        this.fullName.setTag(null);
        this.idCard = (KycInputView) bindings[3];
        this.idCard.setTag(null);
        this.submitButton = (Button) bindings[4];
        this.submitButton.setTag(null);
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // listeners: 1 chooses the nationality, 2 submits
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        // Sets only 0x10, which every mask in executeBindings includes, so the first pass writes
        // every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, since 0x10 already covers every other bit.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means executeBindings has work waiting.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 104 is the view model's variable id; any other id gets false and nothing happens.
        if (104 == variableId) {
            setViewModel((OkexKycLevel1ChinaViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OkexKycLevel1ChinaViewModel viewModel) {
        // The reference is set first, then 0x8 is marked, so the next bind reads all three fields
        // of the new model again and registers them in place of the old ones.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners of this binding that the viewModel variable changed.
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    @Nullable
    public OkexKycLevel1ChinaViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableField.set notifies with fieldId 0, so only such whole-value changes mark a
        // slot dirty.
        if (fieldId != 0) {
            return false;
        }
        // Slots are those passed to updateRegistration: 0 country, 1 fullName, 2 idCard; for
        // example, setting idCard arrives as slot 2 and ORs in 0x4.
        switch (localFieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 1:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 2:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        // An unknown slot returns false and marks nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags under the lock means a change that arrives during the bind
        // sets new bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OkexKycLevel1ChinaViewModel viewModel = this.viewModel;
        ObservableField<CountryBean> viewModelCountryField = null;
        ObservableField<String> viewModelFullName = null;
        ObservableField<String> viewModelIdCard = null;
        CountryBean viewModelCountryFieldGet = null;
        String viewModelCountryDisplayName = null;
        String viewModelFullNameGet = null;
        String viewModelIdCardGet = null;
        boolean viewModelEnableSubmit = false;
        // Any bit leads to reading all three values again, because the submit state depends on all
        // of them; for example, 0x4 & 0x1f is not 0.
        if ((dirtyFlags & 0x1fL) != 0) {
            if (viewModel != null) {
                viewModelCountryField = viewModel.getCountryField();
                viewModelFullName = viewModel.getFullName();
                viewModelIdCard = viewModel.getIdCard();
            }
            // With no model, registering null drops the earlier observer, so a replaced model's
            // fields stop marking this binding dirty.
            updateRegistration(0, viewModelCountryField);
            updateRegistration(1, viewModelFullName);
            updateRegistration(2, viewModelIdCard);
            if (viewModelCountryField != null) {
                viewModelCountryFieldGet = viewModelCountryField.get();
            }
            if (viewModelCountryFieldGet != null) {
                viewModelCountryDisplayName = viewModelCountryFieldGet.getDisplayName();
            }
            if (viewModelFullName != null) {
                viewModelFullNameGet = viewModelFullName.get();
            }
            if (viewModelIdCard != null) {
                viewModelIdCardGet = viewModelIdCard.get();
            }
            // Submit needs a nationality, a full name and an ID card number.
            viewModelEnableSubmit = viewModelCountryFieldGet != null
                    && !TextUtils.isEmpty(viewModelCountryFieldGet.getId())
                    && !TextUtils.isEmpty(viewModelFullNameGet)
                    && !TextUtils.isEmpty(viewModelIdCardGet);
        }
        // 0x19 is 0x10|0x8|0x1: the nationality text is rewritten on a full bind, a new model or a
        // country change, but not when only the name changes (0x2).
        if ((dirtyFlags & 0x19L) != 0) {
            InputViewBindingKt.setContentText(this.country, viewModelCountryDisplayName);
        }
        // 0x1a is 0x10|0x8|0x2, the full name's own bit plus a full bind or a new model.
        if ((dirtyFlags & 0x1aL) != 0) {
            InputViewBindingKt.setContentText(this.fullName, viewModelFullNameGet);
        }
        // 0x1c is 0x10|0x8|0x4, the ID number's own bit plus a full bind or a new model.
        if ((dirtyFlags & 0x1cL) != 0) {
            InputViewBindingKt.setContentText(this.idCard, viewModelIdCardGet);
        }
        // Listeners are attached once, on the full bind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.country.setOnClickListener(mCallback1);
            // With the before, on and after callbacks null, only the inverse listener runs on each
            // edit.
            InputViewBindingKt.setTextWatcher(this.fullName, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (AfterTextChanged) null, fullNameattrChanged);
            InputViewBindingKt.setTextWatcher(this.idCard, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (AfterTextChanged) null, idCardattrChanged);
            this.submitButton.setOnClickListener(mCallback2);
        }
        // This uses the same mask as the read block, so the enabled state comes from values read
        // in this pass, and it is false when no view model is bound.
        if ((dirtyFlags & 0x1fL) != 0) {
            this.submitButton.setEnabled(viewModelEnableSubmit);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        OkexKycLevel1ChinaViewModel viewModel = this.viewModel;
        // Taps before a view model is bound are ignored.
        if (viewModel == null) {
            return;
        }
        // These ids match the OnClickListener instances built in the constructor: 1 is the country
        // row, 2 the submit button.
        switch (sourceId) {
            case 1:
                viewModel.onCountryClick();
                break;
            case 2:
                viewModel.onSubmitClick();
                break;
        }
    }

    @NonNull
    public static FragmentOkexKycLevel1ChinaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOkexKycLevel1ChinaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on this layout id producing this binding class.
        return (FragmentOkexKycLevel1ChinaBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_okex_kyc_level1_china, root, attachToRoot, bindingComponent);
    }
}

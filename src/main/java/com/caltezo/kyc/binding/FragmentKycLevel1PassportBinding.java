/*
 * Keeps the passport form of a KYC level-one screen in step with its view model in both
 * directions. Values flow down from the view model's body, that body's form and a country holder
 * into four input views inside executeBindings, while text watchers copy user edits in three of
 * those inputs back into the form. Observable changes and setViewModel set bits in the shared
 * mDirtyFlags word and request a rebind; executeBindings takes and clears those bits and refreshes
 * only the views they touch. The submit button is enabled only when the country id, first name,
 * last name and passport number are all non-empty, and the two clickable views call submit or
 * selectCountry on the view model.
 */
package com.caltezo.kyc.binding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltezo.kyc.R;
import com.caltezo.kyc.bean.CountryBean;
import com.caltezo.kyc.bean.OkexKycLevel1IntlBody;
import com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm;
import com.caltezo.kyc.business.level1.OkexKycLevel1PassportViewModel;
import com.caltezo.kyc.common.databinding.AfterTextChanged;
import com.caltezo.kyc.common.databinding.InputViewBindingKt;
import com.caltezo.kyc.customView.KycInputView;

/**
 * Implements the click callback interface so both click handlers route into
 * _internalCallbackOnClick, told apart by the source id each was created with.
 */
public class FragmentKycLevel1PassportBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The requirements view has an id but no binding expression; mapBindings places it in slot
        // 6, after the six tagged views in slots 0 to 5, which is why the slot array has size 7.
        sViewsWithIds.put(R.id.level1_requirements, 6);
    }

    // views
    @NonNull
    public final KycInputView firstName;
    @NonNull
    public final KycInputView lastName;
    @NonNull
    public final KycInputView country;
    @NonNull
    public final KycInputView passportNo;
    @NonNull
    public final TextView requirements;
    /**
     * Root view of the layout, found in slot 0.
     */
    @NonNull
    private final ScrollView scrollView;
    @NonNull
    public final Button submitButton;
    // variables
    @Nullable
    private OkexKycLevel1PassportViewModel viewModel;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener firstNameattrChanged = new android.databinding.InverseBindingListener() {
        // Runs after the user edits the first-name input (it is attached as that input's watcher
        // during the first full refresh) and copies the current text into the form. The text is
        // read before any null check, so it is fetched even when nothing ends up storing it.
        @Override
        public void onChange() {
            // Inverse of viewModel.getBody().getForm().getFirstName()
            //         is viewModel.getBody().getForm().setFirstName((java.lang.String) newValue)
            String firstNameTemp = InputViewBindingKt.getContentText(firstName);
            com.caltezo.kyc.business.level1.OkexKycLevel1PassportViewModel viewModel = FragmentKycLevel1PassportBinding.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getBody().getForm() != null
            boolean viewModelBodyFormJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.getBody().getForm()
            com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm viewModelBodyForm = null;
            // viewModel.getBody()
            com.caltezo.kyc.bean.OkexKycLevel1IntlBody viewModelBody = null;
            // Each link of view model, body and form is checked in turn; if any is null the edit
            // is dropped without error and the input keeps text the model never receives.
            if (viewModelJavaLangObjectNull) {


                viewModelBody = viewModel.getBody();

                // The same flag variable is reused for the body check, so from here on it means
                // the body is non-null, not the view model.
                viewModelJavaLangObjectNull = (viewModelBody) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelBodyForm = viewModelBody.getForm();

                    viewModelBodyFormJavaLangObjectNull = (viewModelBodyForm) != (null);
                    if (viewModelBodyFormJavaLangObjectNull) {




                        // If the form then reports this change as property 41,
                        // onChangeViewModelForm sets bit 0x10 and the next rebind writes the
                        // stored value back into the same input.
                        viewModelBodyForm.setFirstName(((java.lang.String) (firstNameTemp)));
                    }
                }
            }
        }
    };
    private android.databinding.InverseBindingListener lastNameattrChanged = new android.databinding.InverseBindingListener() {
        // Same path as the first-name handler, but stores into setLastName; a form notification
        // for property 61 then sets bit 0x20.
        @Override
        public void onChange() {
            // Inverse of viewModel.getBody().getForm().getLastName()
            //         is viewModel.getBody().getForm().setLastName((java.lang.String) newValue)
            String lastNameTemp = InputViewBindingKt.getContentText(lastName);
            com.caltezo.kyc.business.level1.OkexKycLevel1PassportViewModel viewModel = FragmentKycLevel1PassportBinding.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getBody().getForm() != null
            boolean viewModelBodyFormJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.getBody().getForm()
            com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm viewModelBodyForm = null;
            // viewModel.getBody()
            com.caltezo.kyc.bean.OkexKycLevel1IntlBody viewModelBody = null;
            if (viewModelJavaLangObjectNull) {


                viewModelBody = viewModel.getBody();

                viewModelJavaLangObjectNull = (viewModelBody) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelBodyForm = viewModelBody.getForm();

                    viewModelBodyFormJavaLangObjectNull = (viewModelBodyForm) != (null);
                    if (viewModelBodyFormJavaLangObjectNull) {




                        viewModelBodyForm.setLastName(((java.lang.String) (lastNameTemp)));
                    }
                }
            }
        }
    };
    private android.databinding.InverseBindingListener passportNoattrChanged = new android.databinding.InverseBindingListener() {
        // Same path as the first-name handler, but stores into setPassportNo; a form notification
        // for property 79 then sets bit 0x40.
        @Override
        public void onChange() {
            // Inverse of viewModel.getBody().getForm().getPassportNo()
            //         is viewModel.getBody().getForm().setPassportNo((java.lang.String) newValue)
            String passportNoTemp = InputViewBindingKt.getContentText(passportNo);
            com.caltezo.kyc.business.level1.OkexKycLevel1PassportViewModel viewModel = FragmentKycLevel1PassportBinding.this.viewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getBody().getForm() != null
            boolean viewModelBodyFormJavaLangObjectNull = false;
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.getBody().getForm()
            com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm viewModelBodyForm = null;
            // viewModel.getBody()
            com.caltezo.kyc.bean.OkexKycLevel1IntlBody viewModelBody = null;
            if (viewModelJavaLangObjectNull) {


                viewModelBody = viewModel.getBody();

                viewModelJavaLangObjectNull = (viewModelBody) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModelBodyForm = viewModelBody.getForm();

                    viewModelBodyFormJavaLangObjectNull = (viewModelBodyForm) != (null);
                    if (viewModelBodyFormJavaLangObjectNull) {




                        viewModelBodyForm.setPassportNo(((java.lang.String) (passportNoTemp)));
                    }
                }
            }
        }
    };
    // Dirty Flags
    private long mDirtyFlags = -1;

    public FragmentKycLevel1PassportBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots used with updateRegistration: 0 for the body, 1
        // for the country holder, 2 for the form.
        super(bindingComponent, root, 3);
        // Returns the views indexed by slot; 7 is one more than the highest slot, 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.firstName = (KycInputView) bindings[2];
        // Each tagged view's tag is reset to null once it has been found; requirements is found by
        // id and is left as is.
        this.firstName.setTag(null);
        this.lastName = (KycInputView) bindings[3];
        this.lastName.setTag(null);
        this.country = (KycInputView) bindings[1];
        this.country.setTag(null);
        this.passportNo = (KycInputView) bindings[4];
        this.passportNo.setTag(null);
        this.requirements = (TextView) bindings[6];
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.submitButton = (Button) bindings[5];
        this.submitButton.setTag(null);
        // Stores this binding on the root view so the root can be mapped back to it.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings installs the listeners and fills
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs: bit 0x80 is part of every mask tested in
                // executeBindings, so it alone forces a full refresh, including the listener setup
                // that only 0x80 triggers.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, so a view model that was set but not yet bound reports true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 104 is the only variable id this binding accepts, for the view model; any other id is
        // ignored and reported back as not set.
        if (104 == variableId) {
            setViewModel((OkexKycLevel1PassportViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OkexKycLevel1PassportViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 lies in every text mask and in 0xff, so a new view model refreshes all four
            // inputs and the button, but not the listeners. Passing null clears the inputs and
            // disables submit on the next bind.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    @Nullable
    public OkexKycLevel1PassportViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 body, 1 country holder, 2 form.
        // Bits used: 0x1 body, 0x2 country, 0x4 form, 0x8 view model, 0x10, 0x20 and 0x40 for
        // first name, last name and passport number, 0x80 full refresh. Returning true asks for a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBody((OkexKycLevel1IntlBody) object, fieldId);
            case 1 :
                return onChangeViewModelCountry((ObservableField<CountryBean>) object, fieldId);
            case 2 :
                return onChangeViewModelForm((OkexKycLevel1IntlBodyForm) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBody(OkexKycLevel1IntlBody ViewModelBody, int fieldId) {
        // Only id 0 marks the body dirty; any other body property id returns false and causes no
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountry(ObservableField<CountryBean> ViewModelCountry, int fieldId) {
        // Bit 0x2 reaches only the country text (mask 0x8a) and the submit state; it is outside
        // 0xfd, so the name and passport inputs are not reread.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelForm(OkexKycLevel1IntlBodyForm ViewModelForm, int fieldId) {
        // Id 0 sets 0x4, which all three text masks include, so first name, last name and passport
        // number are all rewritten.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // firstName
        else if (fieldId == 41) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // lastName
        else if (fieldId == 61) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // passportNo
        else if (fieldId == 79) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Works on a local copy of the bits, taken and cleared under the lock, so changes arriving
        // during the pass set mDirtyFlags again and cause another pass. Bits 0x100 to 0x2000 are
        // added to the local copy only, to record which branch each validity test took.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelFirstNameGet = null;
        boolean viewModelCountryIdNotEmpty = false;
        boolean viewModelFirstNameNotEmpty = false;
        boolean viewModelCountryAndFirstNameValid = false;
        boolean viewModelLastNameNotEmpty = false;
        boolean viewModelNamesValid = false;
        boolean viewModelPassportNoNotEmpty = false;
        boolean viewModelEnableSubmit = false;
        com.caltezo.kyc.bean.CountryBean viewModelCountryGet = null;
        String viewModelCountryGetId = null;
        com.caltezo.kyc.bean.OkexKycLevel1IntlBody viewModelBody = null;
        com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm viewModelBodyForm = null;
        android.databinding.ObservableField<com.caltezo.kyc.bean.CountryBean> viewModelCountry = null;
        String viewModelCountryDisplayName = null;
        com.caltezo.kyc.business.level1.OkexKycLevel1PassportViewModel viewModel = this.viewModel;
        String viewModelLastNameGet = null;
        String viewModelPassportNoGet = null;
        if ((dirtyFlags & 0xffL) != 0) {
            // 0xfd is every input bit except 0x2, so a country-only change skips rereading the
            // body and form in this block.
            if ((dirtyFlags & 0xfdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getBody()
                        viewModelBody = viewModel.getBody();
                    }
                    // Moves the slot 0 listener onto the current body, or drops it for null, so
                    // later body changes come back through onFieldChange.
                    updateRegistration(0, viewModelBody);

                    if (viewModelBody != null) {
                        // read viewModel.getBody().getForm()
                        viewModelBodyForm = viewModelBody.getForm();
                    }
                    updateRegistration(2, viewModelBodyForm);


                    // Each value is read only when its own mask matches; for example bit 0x20
                    // alone matches 0xad but neither 0x9d nor 0xcd, so only the last name is read
                    // here.
                    if ((dirtyFlags & 0x9dL) != 0) {

                            if (viewModelBodyForm != null) {
                                // read viewModel.getBody().getForm().getFirstName()
                                viewModelFirstNameGet = viewModelBodyForm.getFirstName();
                            }
                    }
                    if ((dirtyFlags & 0xadL) != 0) {

                            if (viewModelBodyForm != null) {
                                // read viewModel.getBody().getForm().getLastName()
                                viewModelLastNameGet = viewModelBodyForm.getLastName();
                            }
                    }
                    if ((dirtyFlags & 0xcdL) != 0) {

                            if (viewModelBodyForm != null) {
                                // read viewModel.getBody().getForm().getPassportNo()
                                viewModelPassportNoGet = viewModelBodyForm.getPassportNo();
                            }
                    }
            }

                // The country holder is reread on any dirty bit, because its id feeds the submit
                // check even when only a name changed.
                if (viewModel != null) {
                    // read viewModel.getCountry()
                    viewModelCountry = viewModel.getCountry();
                }
                updateRegistration(1, viewModelCountry);

                if (viewModelCountry != null) {
                    // read viewModel.getCountry().get()
                    viewModelCountryGet = viewModelCountry.get();
                }


                // The display name is needed only when the view model, the country holder or a
                // full refresh is pending.
                if ((dirtyFlags & 0x8aL) != 0) {
                        if (viewModelCountryGet != null) {
                            // read viewModel.getCountry().get().getDisplayName()
                            viewModelCountryDisplayName = viewModelCountryGet.getDisplayName();
                        }
                }

                    if (viewModelCountryGet != null) {
                        // read viewModel.getCountry().get().getId()
                        viewModelCountryGetId = viewModelCountryGet.getId();
                    }


                // read !TextUtils.isEmpty(viewModel.getCountry().get().getId())
                viewModelCountryIdNotEmpty = !TextUtils.isEmpty(viewModelCountryGetId);

            // 0x200 records a non-empty country id, so the first name is checked next; 0x100
            // records an empty id, and the checks below it are skipped.
            if ((dirtyFlags & 0xffL) != 0) {
                if(viewModelCountryIdNotEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
            // Body and form are fetched again because the block under 0xfd may not have run, for
            // instance on a country-only change.
            if ((dirtyFlags & 0x200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getBody()
                        viewModelBody = viewModel.getBody();
                    }
                    updateRegistration(0, viewModelBody);

                    if (viewModelBody != null) {
                        // read viewModel.getBody().getForm()
                        viewModelBodyForm = viewModelBody.getForm();
                    }
                    updateRegistration(2, viewModelBodyForm);

                    if (viewModelBodyForm != null) {
                        // read viewModel.getBody().getForm().getFirstName()
                        viewModelFirstNameGet = viewModelBodyForm.getFirstName();
                    }


                // read !TextUtils.isEmpty(viewModel.getBody().getForm().getFirstName())
                viewModelFirstNameNotEmpty = !TextUtils.isEmpty(viewModelFirstNameGet);
            }

            if ((dirtyFlags & 0xffL) != 0) {
                // The checks chain like a short-circuit and: first name is tested only after a
                // non-empty country id, last name only after both pass (0x2000), passport number
                // only after all three (0x800).
                viewModelCountryAndFirstNameValid = viewModelCountryIdNotEmpty && viewModelFirstNameNotEmpty;
                if ((dirtyFlags & 0xffL) != 0) {
                        if(viewModelCountryAndFirstNameValid) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                }
            }

        if ((dirtyFlags & 0x2000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getBody()
                    viewModelBody = viewModel.getBody();
                }
                updateRegistration(0, viewModelBody);

                if (viewModelBody != null) {
                    // read viewModel.getBody().getForm()
                    viewModelBodyForm = viewModelBody.getForm();
                }
                updateRegistration(2, viewModelBodyForm);

                if (viewModelBodyForm != null) {
                    // read viewModel.getBody().getForm().getLastName()
                    viewModelLastNameGet = viewModelBodyForm.getLastName();
                }


            // read !TextUtils.isEmpty(viewModel.getBody().getForm().getLastName())
            viewModelLastNameNotEmpty = !TextUtils.isEmpty(viewModelLastNameGet);
        }



        if ((dirtyFlags & 0xffL) != 0) {
            viewModelNamesValid = viewModelCountryAndFirstNameValid && viewModelLastNameNotEmpty;
            if ((dirtyFlags & 0xffL) != 0) {
                    if(viewModelNamesValid) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
            }
        }
            if ((dirtyFlags & 0x800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getBody()
                        viewModelBody = viewModel.getBody();
                    }
                    updateRegistration(0, viewModelBody);

                    if (viewModelBody != null) {
                        // read viewModel.getBody().getForm()
                        viewModelBodyForm = viewModelBody.getForm();
                    }
                    updateRegistration(2, viewModelBodyForm);

                    if (viewModelBodyForm != null) {
                        // read viewModel.getBody().getForm().getPassportNo()
                        viewModelPassportNoGet = viewModelBodyForm.getPassportNo();
                    }


                // read !TextUtils.isEmpty(viewModel.getBody().getForm().getPassportNo())
                viewModelPassportNoNotEmpty = !TextUtils.isEmpty(viewModelPassportNoGet);
        }

        if ((dirtyFlags & 0xffL) != 0) {
            // Example: country id set, first name "A", last name empty. 0x200 and 0x2000 are set,
            // the last-name test fails, 0x400 is chosen, the passport number is never read and the
            // button is disabled.
            viewModelEnableSubmit = viewModelNamesValid && viewModelPassportNoNotEmpty;
        }
        if ((dirtyFlags & 0x9dL) != 0) {

            InputViewBindingKt.setContentText(this.firstName, viewModelFirstNameGet);
        }
        // Only a full refresh attaches the three text watchers and two click listeners, so they
        // are installed after construction or invalidateAll, not on every change.
        if ((dirtyFlags & 0x80L) != 0) {

            InputViewBindingKt.setTextWatcher(this.firstName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (AfterTextChanged)null, firstNameattrChanged);
            InputViewBindingKt.setTextWatcher(this.lastName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (AfterTextChanged)null, lastNameattrChanged);
            this.country.setOnClickListener(mCallback1);
            InputViewBindingKt.setTextWatcher(this.passportNo, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (AfterTextChanged)null, passportNoattrChanged);
            this.submitButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xadL) != 0) {

            InputViewBindingKt.setContentText(this.lastName, viewModelLastNameGet);
        }
        if ((dirtyFlags & 0x8aL) != 0) {

            InputViewBindingKt.setContentText(this.country, viewModelCountryDisplayName);
        }
        if ((dirtyFlags & 0xcdL) != 0) {

            InputViewBindingKt.setContentText(this.passportNo, viewModelPassportNoGet);
        }
        if ((dirtyFlags & 0xffL) != 0) {
            // Runs on every pass with any input bit set, so the button tracks the latest values.
            this.submitButton.setEnabled(viewModelEnableSubmit);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.caltezo.kyc.business.level1.OkexKycLevel1PassportViewModel viewModel = FragmentKycLevel1PassportBinding.this.viewModel;
        // 2 comes from the submit button's listener and 1 from the country input's; with no view
        // model the click is ignored.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.submit();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.selectCountry();
                }
                break;
            }
        }
    }

    @NonNull
    public static FragmentKycLevel1PassportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentKycLevel1PassportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the passport layout through DataBindingUtil, which builds the binding for that
        // layout and returns it as this class.
        return (FragmentKycLevel1PassportBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_okex_kyc_level1_passport, root, attachToRoot, bindingComponent);
    }
    /**
     * Both are created in the constructor and attached during the first full refresh: mCallback1
     * to the country input, mCallback2 to the submit button.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback1;
}

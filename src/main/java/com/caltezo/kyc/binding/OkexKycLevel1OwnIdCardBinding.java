/*
 * Binds a level-1 identity-card form screen to its view model. Values flow from the view model's
 * body, form and country into seven views, and edits in three text inputs flow back into the form.
 * setViewModel, invalidateAll and observed-property callbacks record changes as bits in
 * mDirtyFlags and request a rebind. executeBindings later reads and clears those bits and
 * refreshes only the views whose masks match. Clicks and last-name edits reach the view model
 * through numbered callbacks, and the submit button is enabled only when country id, first name,
 * last name and passport number are all non-empty.
 */
package com.caltezo.kyc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.AfterTextChanged;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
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
import com.caltezo.kyc.bean.ImageInfoKt;
import com.caltezo.kyc.bean.Level1BeanKt;
import com.caltezo.kyc.bean.OkexKycLevel1IntlBody;
import com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm;
import com.caltezo.kyc.business.level1.OkexKycLevel1OwnIdCardViewModel;
import com.caltezo.kyc.common.databinding.InputViewBindingKt;
import com.caltezo.kyc.customView.KycInputView;

/**
 * Implements both callback listener interfaces so that one instance receives every numbered click
 * and after-text-changed event and dispatches it by number.
 */
public class OkexKycLevel1OwnIdCardBinding extends ViewDataBinding implements OnClickListener.Listener, AfterTextChanged.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final KycInputView certificateTypeInput;
    @NonNull
    public final KycInputView countryInput;
    @NonNull
    public final KycInputView firstNameInput;
    @NonNull
    public final KycInputView lastNameInput;
    @NonNull
    public final KycInputView passportNoInput;
    @NonNull
    public final TextView requirementsText;
    @NonNull
    public final Button submitButton;
    /**
     * Callback 1, which reaches onCountryClick through _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener countryClickListener;
    /**
     * Two-way path for the first-name input: reads the input's text and writes it to the form's
     * first name. It does nothing if the view model, body or form is null at that moment.
     */
    private InverseBindingListener firstNameInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String firstNameListenerGetTextValue = InputViewBindingKt.getContentText(firstNameInput);
            OkexKycLevel1OwnIdCardViewModel viewModel = OkexKycLevel1OwnIdCardBinding.this.viewModel;
            if (viewModel != null) {
                OkexKycLevel1IntlBody okexKycLevel1IntlBody = viewModel.getBody();
                if (okexKycLevel1IntlBody != null) {
                    OkexKycLevel1IntlBodyForm form = okexKycLevel1IntlBody.getForm();
                    if (form != null) {
                        form.setFirstName(firstNameListenerGetTextValue);
                    }
                }
            }
        }
    };
    @NonNull
    private final ScrollView scrollView;
    /**
     * Callback 4, which reaches onSubmitClick.
     */
    @Nullable
    private final View.OnClickListener submitClickListener;
    /**
     * Callback 2, the only after-text-changed callback, attached to the last-name input.
     */
    @Nullable
    private final AfterTextChanged lastNameTextWatcher;
    /**
     * Callback 3, which reaches onCertificateTypeClick.
     */
    @Nullable
    private final View.OnClickListener certificateTypeClickListener;
    /**
     * Read into a local at the start of each binding pass and each callback. When it is null, the
     * inputs are bound with null text and resource id 0 and the submit button stays disabled.
     * Clicks and inverse listeners then do nothing.
     */
    @Nullable
    private OkexKycLevel1OwnIdCardViewModel viewModel;
    /**
     * Same pattern as the first-name listener, writing the passport input's text to the form's
     * passport number.
     */
    private InverseBindingListener passportNoInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String passportNoListenerGetTextValue = InputViewBindingKt.getContentText(passportNoInput);
            OkexKycLevel1OwnIdCardViewModel viewModel = OkexKycLevel1OwnIdCardBinding.this.viewModel;
            if (viewModel != null) {
                OkexKycLevel1IntlBody okexKycLevel1IntlBody = viewModel.getBody();
                if (okexKycLevel1IntlBody != null) {
                    OkexKycLevel1IntlBodyForm form = okexKycLevel1IntlBody.getForm();
                    if (form != null) {
                        form.setPassportNo(passportNoListenerGetTextValue);
                    }
                }
            }
        }
    };
    /**
     * Same pattern again, writing the last-name input's text to the form's last name.
     */
    private InverseBindingListener lastNameInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String lastNameListenerGetTextValue = InputViewBindingKt.getContentText(lastNameInput);
            OkexKycLevel1OwnIdCardViewModel viewModel = OkexKycLevel1OwnIdCardBinding.this.viewModel;
            if (viewModel != null) {
                OkexKycLevel1IntlBody okexKycLevel1IntlBody = viewModel.getBody();
                if (okexKycLevel1IntlBody != null) {
                    OkexKycLevel1IntlBodyForm form = okexKycLevel1IntlBody.getForm();
                    if (form != null) {
                        form.setLastName(lastNameListenerGetTextValue);
                    }
                }
            }
        }
    };
    /**
     * Bits 0x1 to 0x100 mark changed sources: the body, the country field, the form, the view
     * model, and single body and form properties. Bit 0x200 marks a full rebind. Starting at all
     * ones makes every mask match until the constructor's invalidateAll narrows the value to
     * 0x200, which every mask also contains.
     */
    private long mDirtyFlags = -1L;

    public OkexKycLevel1OwnIdCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 3 is the number of observable sources tracked by local id: 0 is the body, 1 the country
        // field and 2 the form. These ids match onFieldChange and the updateRegistration calls.
        super(bindingComponent, view, 3);
        // Eight views are fetched by their index in the layout, with index 0 being the root scroll
        // view; each cast below depends on that order.
        final Object[] bindings = mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds);
        this.firstNameInput = (KycInputView) bindings[2];
        this.firstNameInput.setTag(null);
        this.passportNoInput = (KycInputView) bindings[5];
        this.passportNoInput.setTag(null);
        this.certificateTypeInput = (KycInputView) bindings[4];
        this.certificateTypeInput.setTag(null);
        this.lastNameInput = (KycInputView) bindings[3];
        this.lastNameInput.setTag(null);
        this.countryInput = (KycInputView) bindings[1];
        this.countryInput.setTag(null);
        this.requirementsText = (TextView) bindings[7];
        this.requirementsText.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.submitButton = (Button) bindings[6];
        this.submitButton.setTag(null);
        setRootTag(view);
        // The numbers given here are the ids switched on in the two _internalCallback methods.
        this.countryClickListener = new OnClickListener(this, 1);
        this.submitClickListener = new OnClickListener(this, 4);
        this.lastNameTextWatcher = new AfterTextChanged(this, 2);
        this.certificateTypeClickListener = new OnClickListener(this, 3);
        // Schedules the first pass so that every value and listener is bound once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 alone is enough because every mask in executeBindings includes it. It is also
            // the only bit that attaches the listeners.
            mDirtyFlags = 512;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    // Variable and field ids below are the values of the generated BR class.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than the view-model id returns false, telling the caller the variable was
        // not consumed.
        if (104 == variableId) {
            setViewModel((OkexKycLevel1OwnIdCardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable OkexKycLevel1OwnIdCardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x8 is part of every data mask, so a new view model refreshes all bound values but
            // does not re-attach listeners, which only 0x200 does.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    @Nullable
    public OkexKycLevel1OwnIdCardViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown local id reports no change, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeBody((OkexKycLevel1IntlBody) object, fieldId);
            case 1 :
                return onChangeCountry((ObservableField<CountryBean>) object, fieldId);
            case 2 :
                return onChangeForm((OkexKycLevel1IntlBodyForm) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBody(OkexKycLevel1IntlBody body, int fieldId) {
        // Id 0 means the whole body changed. Property 16 sets 0x10, which only mask 0x29d
        // contains, so it refreshes just the certificate-type text and the passport title and
        // hint.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCountry(ObservableField<CountryBean> country, int fieldId) {
        // Only a whole-value change of the country field counts. It sets 0x2, which masks 0x36f
        // and 0x20a contain.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeForm(OkexKycLevel1IntlBodyForm form, int fieldId) {
        // Each form property has its own bit so that only dependent views refresh. 41 (0x20)
        // drives the first-name input, 61 (0x40) the last name, 11 (0x80) the certificate-type
        // texts and 79 (0x100) the passport input. 41, 61 and 79 also fall within the submit mask
        // 0x36f.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 41) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 61) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 79) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during binding sets bits
        // for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int formCertificateType = 0;
        OkexKycLevel1IntlBody body = null;
        String formFirstName = null;
        int stringResourceIdConvertCTypeToTextBodyCountryIdFormCertificateType = 0;
        OkexKycLevel1IntlBodyForm form = null;
        boolean countryCountryIdNotEmpty = false;
        String formPassportNo = null;
        int stringResourceIdConvertCTypeToTitleBodyCountryIdFormCertificateType = 0;
        String formLastName = null;
        int formFirstNameNotEmpty = 0;
        int stringResourceIdConvertCTypeToHintBodyCountryIdFormCertificateType = 0;
        String bodyCountryId = null;
        String countryId = null;
        boolean countryIdEqualsVN = false;
        String countryCountryIdName = null;
        OkexKycLevel1OwnIdCardViewModel viewModel = this.viewModel;
        // 0x3ff is every source bit plus the full-rebind bit.
        if ((dirtyFlags & 0x3ff) != 0) {
            // 0x3fd is every bit except the country field's 0x2, because body and form do not
            // depend on it.
            if ((dirtyFlags & 0x3fd) != 0) {
                if (viewModel != null) {
                    body = viewModel.getBody();
                }
                // Moves the body observer to whatever body is reachable now, which may be null.
                // Registering form under id 2 does the same for the form.
                updateRegistration(0, body);
                if (body != null) {
                    form = body.getForm();
                }
                updateRegistration(2, form);
                // 0x29d combines the view model, body, form, form property 11, body property 16
                // and the full-rebind bit.
                if ((dirtyFlags & 0x29d) != 0) {
                    if (form != null) {
                        formCertificateType = form.getCertificateType();
                    }
                }
                if ((dirtyFlags & 0x22d) != 0) {
                    if (form != null) {
                        formFirstName = form.getFirstName();
                    }
                }
                if ((dirtyFlags & 0x30d) != 0) {
                    if (form != null) {
                        formPassportNo = form.getPassportNo();
                    }
                }
                if ((dirtyFlags & 0x24d) != 0) {
                    if (form != null) {
                        formLastName = form.getLastName();
                    }
                }
                if ((dirtyFlags & 0x29d) != 0) {
                    if (body != null) {
                        bodyCountryId = body.getCountryId();
                    }
                    // Country id and certificate type together pick string resource ids for the
                    // certificate-type text and the passport input's title and hint. bodyCountryId
                    // stays null when there is no body.
                    stringResourceIdConvertCTypeToTextBodyCountryIdFormCertificateType = ImageInfoKt.convertCTypeToText(bodyCountryId, formCertificateType);
                    stringResourceIdConvertCTypeToTitleBodyCountryIdFormCertificateType = Level1BeanKt.convertCTypeToTitle(bodyCountryId, formCertificateType);
                    stringResourceIdConvertCTypeToHintBodyCountryIdFormCertificateType = Level1BeanKt.convertCTypeToHint(bodyCountryId, formCertificateType);
                }
            }
            // 0x36f holds every bit that affects the submit button. The inner mask 0x20a holds
            // those that affect the country text and the requirements text.
            if ((dirtyFlags & 0x36f) != 0) {
                ObservableField<CountryBean> country = null;
                if (viewModel != null) {
                    country = viewModel.getCountry();
                }
                updateRegistration(1, country);
                CountryBean countryBean = null;
                if (country != null) {
                    countryBean = country.get();
                }
                if ((dirtyFlags & 0x20a) != 0) {
                    if (countryBean != null) {
                        countryCountryIdName = countryBean.getDisplayName();
                    }
                }
                // The id is read whenever this block runs, because both the submit chain and the
                // requirements choice use it.
                if (countryBean != null) {
                    countryId = countryBean.getId();
                }
                // A null or empty id counts as no country, which keeps the submit button disabled.
                countryCountryIdNotEmpty = !TextUtils.isEmpty(countryId);
                // Bits from 0x400 upward are not source bits. They record which branch this pass
                // took and gate the reads further down.
                if ((dirtyFlags & 0x36f) != 0) {
                    if (countryCountryIdNotEmpty) {
                        // 0x8000 means the country is set, so the first name is read next.
                        dirtyFlags |= 0x8000;
                    } else {
                        dirtyFlags |= 0x4000;
                    }
                }
                if ((dirtyFlags & 0x20a) != 0) {
                    if (countryId != null) {
                        countryIdEqualsVN = countryId.equals("VN");
                    }
                    if ((dirtyFlags & 0x20a) != 0) {
                        if (countryIdEqualsVN) {
                            // 0x40000 (not VN) leads to the ID check below; VN needs no further
                            // check.
                            dirtyFlags |= 0x80000;
                        } else {
                            dirtyFlags |= 0x40000;
                        }
                    }
                }
            }
        }
        // Body and form are looked up again here. A pass triggered only by the country bit 0x2
        // skips the 0x3fd block, so both would still be null at this point.
        if ((dirtyFlags & 0x8000) != 0) {
            if (viewModel != null) {
                body = viewModel.getBody();
            }
            updateRegistration(0, body);
            if (body != null) {
                form = body.getForm();
            }
            updateRegistration(2, form);
            if (form != null) {
                formFirstName = form.getFirstName();
            }
            // Stored as 0 or 1 so that it serves as the next link in the all-fields-filled chain.
            formFirstNameNotEmpty = TextUtils.isEmpty(formFirstName) ? 0 : 1;
        }
        int requirementsDefaultRes = 0;
        boolean countryIdEqualsID = false;
        // Reached only when the country is not VN. "ID" picks its own requirements text, and any
        // other id or no id picks the default.
        if ((dirtyFlags & 0x40000) != 0) {
            if (countryId != null) {
                countryIdEqualsID = countryId.equals("ID");
            }
            if ((dirtyFlags & 0x40000) != 0) {
                if (countryIdEqualsID) {
                    dirtyFlags |= 0x2000;
                } else {
                    dirtyFlags |= 0x1000;
                }
            }
            requirementsDefaultRes = countryIdEqualsID ? R.string.kyc_level1_intl_requirements_id : R.string.kyc_level1_intl_requirements;
        }
        if ((dirtyFlags & 0x36f) != 0) {
            // An empty country forces the first-name link to 0, so the chain stops before the last
            // name is read.
            if (!countryCountryIdNotEmpty) {
                formFirstNameNotEmpty = 0;
            }
            if ((dirtyFlags & 0x36f) != 0) {
                if (formFirstNameNotEmpty != 0) {
                    dirtyFlags |= 0x800;
                } else {
                    dirtyFlags |= 0x400;
                }
            }
        }
        int requirementsRes = 0;
        // Example: "VN" gives the VN text. "ID" fails the VN test, sets 0x40000 and gives the ID
        // text. "FR" takes the same path as "ID" but gets the default text.
        if ((dirtyFlags & 0x20a) != 0) {
            if (countryIdEqualsVN) {
                requirementsRes = R.string.kyc_level1_intl_requirements_vn;
            } else {
                requirementsRes = requirementsDefaultRes;
            }
        }
        int formLastNameNotEmpty = 0;
        // 0x800 is set only when the first name is non-empty, so the last name is read only then.
        if ((dirtyFlags & 0x800) != 0) {
            if (viewModel != null) {
                body = viewModel.getBody();
            }
            updateRegistration(0, body);
            if (body != null) {
                form = body.getForm();
            }
            updateRegistration(2, form);
            if (form != null) {
                formLastName = form.getLastName();
            }
            formLastNameNotEmpty = TextUtils.isEmpty(formLastName) ? 0 : 1;
        }
        if ((dirtyFlags & 0x36f) != 0) {
            // The last name counts only if every earlier link held.
            if (formFirstNameNotEmpty == 0) {
                formLastNameNotEmpty = 0;
            }
            if ((dirtyFlags & 0x36f) != 0) {
                if (formLastNameNotEmpty != 0) {
                    dirtyFlags |= 0x20000;
                } else {
                    dirtyFlags |= 0x10000;
                }
            }
        }
        boolean formPassportNoNotEmpty = false;
        // The passport number is read only when 0x20000 marks a non-empty last name.
        if ((dirtyFlags & 0x20000) != 0) {
            if (viewModel != null) {
                body = viewModel.getBody();
            }
            updateRegistration(0, body);
            if (body != null) {
                form = body.getForm();
            }
            updateRegistration(2, form);
            if (form != null) {
                formPassportNo = form.getPassportNo();
            }
            formPassportNoNotEmpty = !TextUtils.isEmpty(formPassportNo);
        }
        // Example: with country "FR", first name "Ana" and an empty last name,
        // formLastNameNotEmpty stays 0, the passport is never read and the button stays disabled.
        // Entering a last name and passport "X1" later sets 0x40 and then 0x100, and the next pass
        // enables it.
        boolean submitButtonIsEnabled = false;
        if ((dirtyFlags & 0x36f) != 0) {
            if (formLastNameNotEmpty != 0) {
                submitButtonIsEnabled = formPassportNoNotEmpty;
            }
        }
        // Each update below runs only when its mask matches. For example, a passport edit (0x100)
        // leaves the name inputs and the certificate texts untouched.
        if ((dirtyFlags & 0x22d) != 0) {
            InputViewBindingKt.setContentText(this.firstNameInput, formFirstName);
        }
        if ((dirtyFlags & 0x200) != 0) {
            // Listeners are attached only on a full rebind. Of the five inputs wired here, only
            // the last-name input gets a text watcher (callback 2) besides its inverse listener.
            InputViewBindingKt.setTextWatcher(this.firstNameInput, null, null, null, this.firstNameInverseListener);
            InputViewBindingKt.setTextWatcher(this.passportNoInput, null, null, null, this.passportNoInverseListener);
            this.certificateTypeInput.setOnClickListener(this.certificateTypeClickListener);
            InputViewBindingKt.setTextWatcher(this.lastNameInput, null, null, this.lastNameTextWatcher, this.lastNameInverseListener);
            this.countryInput.setOnClickListener(this.countryClickListener);
            this.submitButton.setOnClickListener(this.submitClickListener);
        }
        if ((dirtyFlags & 0x29d) != 0) {
            // Uses the resource ids chosen in the 0x29d block.
            this.passportNoInput.setContentHint(stringResourceIdConvertCTypeToHintBodyCountryIdFormCertificateType);
            this.passportNoInput.setTitle(stringResourceIdConvertCTypeToTitleBodyCountryIdFormCertificateType);
            InputViewBindingKt.setContentText(this.certificateTypeInput, stringResourceIdConvertCTypeToTextBodyCountryIdFormCertificateType);
        }
        if ((dirtyFlags & 0x30d) != 0) {
            InputViewBindingKt.setContentText(this.passportNoInput, formPassportNo);
        }
        if ((dirtyFlags & 0x24d) != 0) {
            InputViewBindingKt.setContentText(this.lastNameInput, formLastName);
        }
        if ((dirtyFlags & 0x20a) != 0) {
            // The display name is null when there is no country bean. The requirements resource
            // was chosen in the 0x20a steps above.
            InputViewBindingKt.setContentText(this.countryInput, countryCountryIdName);
            this.requirementsText.setText(requirementsRes);
        }
        if ((dirtyFlags & 0x36f) != 0) {
            this.submitButton.setEnabled(submitButtonIsEnabled);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int _internalCallbackNumber, View view) {
        OkexKycLevel1OwnIdCardViewModel viewModel = this.viewModel;
        // Dispatches by the numbers given in the constructor. A null view model drops the click,
        // and number 2 does not arrive here because it belongs to the after-text-changed callback.
        switch (_internalCallbackNumber) {
            case 1 : {
                if (viewModel != null) {
                    viewModel.onCountryClick();
                }
                break;
            }
            case 3 : {
                if (viewModel != null) {
                    viewModel.onCertificateTypeClick();
                }
                break;
            }
            case 4 : {
                if (viewModel != null) {
                    viewModel.onSubmitClick();
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackAfterTextChanged(int _internalCallbackNumber, KycInputView kycInputView, Editable editable) {
        // The number is not checked because callback 2 is the only after-text-changed callback.
        // The view model is only told that a change happened, while the text reaches the form
        // through lastNameInverseListener.
        OkexKycLevel1OwnIdCardViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onLastNameChanged();
        }
    }

    @NonNull
    public static OkexKycLevel1OwnIdCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OkexKycLevel1OwnIdCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding for it; the cast relies on
        // that layout's binding being this class.
        return (OkexKycLevel1OwnIdCardBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_okex_kyc_level1_own_idcard, root, attachToRoot, bindingComponent);
    }
}

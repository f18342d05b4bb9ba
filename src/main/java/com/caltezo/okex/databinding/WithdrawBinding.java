/*
 * Binds the withdrawal form layout: it exposes the layout's views as fields, builds four included
 * row bindings inside footerLayout, and forwards four WithdrawFormViewModel variables to those
 * rows. Setting a variable, or that object reporting a whole-object change, sets a dirty bit and
 * requests a rebind. executeBindings then hands each changed item to its row and runs the rows'
 * bindings in the same pass. invalidateAll and hasPendingBindings also reach the rows, so parent
 * and rows refresh and report pending work together. The other views get no values here; they are
 * only exposed as fields.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

public class WithdrawBinding extends ViewDataBinding {

    /**
     * Sized for the 30 binding slots; only the view in slot 1 declares includes.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(30);

    private static final SparseIntArray viewsWithIds;

    static {
        // The four included rows go into slots 2 to 5 under footerLayout (slot 1). The two
        // item_2_textview layouts are cast to ItemTitleValueBinding and the two item_2_edittext
        // layouts to ItemEditBinding in the constructor.
        includes.setIncludes(1, new String[]{"item_2_textview", "item_2_textview", "item_2_edittext", "item_2_edittext"},
                new int[]{2, 3, 4, 5},
                new int[]{R.layout.item_2_textview, R.layout.item_2_textview, R.layout.item_2_edittext,
                        R.layout.item_2_edittext});
        // Views without binding expressions are found by id and placed in slots 6 to 29. The
        // constructor reads them back by these slot numbers, so any change here must be matched
        // there.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_note, 6);
        viewsWithIds.put(R.id.et_label, 7);
        viewsWithIds.put(R.id.tv_address, 8);
        viewsWithIds.put(R.id.et_address, 9);
        viewsWithIds.put(R.id.line_tag, 10);
        viewsWithIds.put(R.id.ll_tag, 11);
        viewsWithIds.put(R.id.tv_tag, 12);
        viewsWithIds.put(R.id.et_tag, 13);
        viewsWithIds.put(R.id.ll_sms_code, 14);
        viewsWithIds.put(R.id.tv_auth_code, 15);
        viewsWithIds.put(R.id.et_authcode, 16);
        viewsWithIds.put(R.id.view_send_authcode, 17);
        viewsWithIds.put(R.id.ll_google_code, 18);
        viewsWithIds.put(R.id.withdrawal_google, 19);
        viewsWithIds.put(R.id.line_google, 20);
        viewsWithIds.put(R.id.ll_email_code, 21);
        viewsWithIds.put(R.id.et_email, 22);
        viewsWithIds.put(R.id.view_send_email, 23);
        viewsWithIds.put(R.id.line_email, 24);
        viewsWithIds.put(R.id.ll_pwd, 25);
        viewsWithIds.put(R.id.withdrawal_password, 26);
        viewsWithIds.put(R.id.tv_confirm, 27);
        viewsWithIds.put(R.id.btn_confirm, 28);
        viewsWithIds.put(R.id.btn_commit, 29);
    }

    // views
    @Nullable
    public final ItemEditBinding tagPanel;
    /**
     * Row at slot 2; executeBindings hands it passwordItem.
     */
    @Nullable
    public final ItemTitleValueBinding smsPanel;
    /**
     * Row at slot 5; executeBindings hands it addressItem.
     */
    @Nullable
    public final ItemEditBinding emailPanel;
    /**
     * Row at slot 3; executeBindings hands it googleItem.
     */
    @Nullable
    public final ItemTitleValueBinding pwdPanel;
    @NonNull
    public final Button commitButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final EditText addressEdit;
    @NonNull
    public final EditText authCodeEdit;
    @NonNull
    public final EditText emailEdit;
    @NonNull
    public final EditText labelEdit;
    @NonNull
    public final EditText tagEdit;
    @NonNull
    public final View emailLine;
    @NonNull
    public final View googleLine;
    @NonNull
    public final View tagLine;
    @NonNull
    public final LinearLayout emailLayout;
    @NonNull
    public final LinearLayout googleLayout;
    @NonNull
    public final LinearLayout pwdLayout;
    @NonNull
    public final LinearLayout smsLayout;
    @NonNull
    public final LinearLayout tagLayout;
    /**
     * Slot 0. It and footerLayout are the only views whose tag the constructor clears; every other
     * field comes from an id lookup or an include.
     */
    @NonNull
    private final LinearLayout headerLayout;
    @NonNull
    private final LinearLayout footerLayout;
    @NonNull
    public final TextView addressLabel;
    @NonNull
    public final TextView authCodeLabel;
    @NonNull
    public final TextView confirmLabel;
    @NonNull
    public final TextView noteLabel;
    @NonNull
    public final TextView tagLabel;
    @NonNull
    public final SecretCodeView sendAuthCodeView;
    @NonNull
    public final SecretCodeView sendEmailView;
    @NonNull
    public final EditText googleEdit;
    @NonNull
    public final EditText passwordEdit;
    // variables
    @Nullable
    private WithdrawFormViewModel addressItem;
    @Nullable
    private WithdrawFormViewModel tagItem;
    @Nullable
    private WithdrawFormViewModel googleItem;
    @Nullable
    private WithdrawFormViewModel passwordItem;
    // values
    private long dirtyFlags = -1L;


    public WithdrawBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight observable slots, 0 to 7, matching the cases of onFieldChange.
        super(bindingComponent, root, 8);
        // Fills 30 slots: 0 is headerLayout, 1 is footerLayout, 2 to 5 are the row bindings built
        // from the include table, and 6 to 29 are the views listed in viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, includes, viewsWithIds);
        this.tagPanel = (ItemEditBinding) bindings[4];
        // Ties the row binding to this one as its container; the same is done for each of the four
        // rows.
        setContainedBinding(this.tagPanel);
        this.smsPanel = (ItemTitleValueBinding) bindings[2];
        setContainedBinding(this.smsPanel);
        this.emailPanel = (ItemEditBinding) bindings[5];
        setContainedBinding(this.emailPanel);
        this.pwdPanel = (ItemTitleValueBinding) bindings[3];
        setContainedBinding(this.pwdPanel);
        this.commitButton = (Button) bindings[29];
        this.confirmButton = (Button) bindings[28];
        this.addressEdit = (EditText) bindings[9];
        this.authCodeEdit = (EditText) bindings[16];
        this.emailEdit = (EditText) bindings[22];
        this.labelEdit = (EditText) bindings[7];
        this.tagEdit = (EditText) bindings[13];
        this.emailLine = (View) bindings[24];
        this.googleLine = (View) bindings[20];
        this.tagLine = (View) bindings[10];
        this.emailLayout = (LinearLayout) bindings[21];
        this.googleLayout = (LinearLayout) bindings[18];
        this.pwdLayout = (LinearLayout) bindings[25];
        this.smsLayout = (LinearLayout) bindings[14];
        this.tagLayout = (LinearLayout) bindings[11];
        this.headerLayout = (LinearLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[1];
        this.footerLayout.setTag(null);
        this.addressLabel = (TextView) bindings[8];
        this.authCodeLabel = (TextView) bindings[15];
        this.confirmLabel = (TextView) bindings[27];
        this.noteLabel = (TextView) bindings[6];
        this.tagLabel = (TextView) bindings[12];
        this.sendAuthCodeView = (SecretCodeView) bindings[17];
        this.sendEmailView = (SecretCodeView) bindings[23];
        this.googleEdit = (EditText) bindings[19];
        this.passwordEdit = (EditText) bindings[26];
        setRootTag(root);
        // Starts with the full-rebind bit set here and on every row.
        invalidateAll();
    }

    /**
     * Sets only the full-rebind bit 0x100 and invalidates the four rows as well, so their own
     * views are rewritten along with the items passed to them.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x100L;
        }
        smsPanel.invalidateAll();
        pwdPanel.invalidateAll();
        tagPanel.invalidateAll();
        emailPanel.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work in any row counts as pending here, because this binding's executeBindings also
     * runs the rows' bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (smsPanel.hasPendingBindings()) {
            return true;
        }
        if (pwdPanel.hasPendingBindings()) {
            return true;
        }
        if (tagPanel.hasPendingBindings()) {
            return true;
        }
        if (emailPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Four variable ids, each routed to one item setter; an unknown id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (21 == variableId) {
            setAddressItem((WithdrawFormViewModel) variable);
        } else if (20 == variableId) {
            setTagItem((WithdrawFormViewModel) variable);
        } else if (35 == variableId) {
            setGoogleItem((WithdrawFormViewModel) variable);
        } else if (28 == variableId) {
            setPasswordItem((WithdrawFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Registers the item in slot 0 so a whole-object change reaches onChangeAddressItem, then sets
     * bit 0x1; emailPanel picks the item up in executeBindings.
     */
    public void setAddressItem(@Nullable WithdrawFormViewModel addressItem) {
        updateRegistration(0, addressItem);
        this.addressItem = addressItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getAddressItem() {
        return addressItem;
    }

    /**
     * Slot 2 and bit 0x4; slot 1 is the one onFieldChange treats as the tag row.
     */
    public void setTagItem(@Nullable WithdrawFormViewModel tagItem) {
        updateRegistration(2, tagItem);
        this.tagItem = tagItem;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getTagItem() {
        return tagItem;
    }

    /**
     * Slot 3 and bit 0x8; the item is shown by pwdPanel.
     */
    public void setGoogleItem(@Nullable WithdrawFormViewModel googleItem) {
        updateRegistration(3, googleItem);
        this.googleItem = googleItem;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getGoogleItem() {
        return googleItem;
    }

    /**
     * Slot 4 and bit 0x10; the item is shown by smsPanel.
     */
    public void setPasswordItem(@Nullable WithdrawFormViewModel passwordItem) {
        updateRegistration(4, passwordItem);
        this.passwordItem = passwordItem;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getPasswordItem() {
        return passwordItem;
    }

    /**
     * Slots 0 and 2 to 4 hold the items registered by the setters; objects from slots 1 and 5 to 7
     * are treated as the row bindings. Every handler reacts only to fieldId 0 and sets its own
     * bit: 0x1 address, 0x2 tag row, 0x4 tag, 0x8 google, 0x10 password, 0x20 sms row, 0x40 email
     * row, 0x80 pwd row. Any other slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAddressItem((WithdrawFormViewModel) object, fieldId);
            case 1:
                return onChangeTagPanel((ItemEditBinding) object, fieldId);
            case 2:
                return onChangeTagItem((WithdrawFormViewModel) object, fieldId);
            case 3:
                return onChangeGoogleItem((WithdrawFormViewModel) object, fieldId);
            case 4:
                return onChangePasswordItem((WithdrawFormViewModel) object, fieldId);
            case 5:
                return onChangeSmsPanel((ItemTitleValueBinding) object, fieldId);
            case 6:
                return onChangeEmailPanel((ItemEditBinding) object, fieldId);
            case 7:
                return onChangePwdPanel((ItemTitleValueBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object change counts here. Single-field changes of the item are handled by the
     * row that shows it, since that row's setItem registers the item itself.
     */
    private boolean onChangeAddressItem(WithdrawFormViewModel addressItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTagPanel(ItemEditBinding tagPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTagItem(WithdrawFormViewModel tagItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeGoogleItem(WithdrawFormViewModel googleItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePasswordItem(WithdrawFormViewModel passwordItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSmsPanel(ItemTitleValueBinding smsPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeEmailPanel(ItemEditBinding emailPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePwdPanel(ItemTitleValueBinding pwdPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so changes made during this pass set fresh bits for
        // the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WithdrawFormViewModel addressItem = this.addressItem;
        WithdrawFormViewModel tagItem = this.tagItem;
        WithdrawFormViewModel googleItem = this.googleItem;
        WithdrawFormViewModel passwordItem = this.passwordItem;
        // Each mask is one item bit plus the full-rebind bit 0x100, so a row gets its item after
        // that setter, that item's whole-object change or invalidateAll. The pairs are 0x104
        // tagItem to tagPanel, 0x110 passwordItem to smsPanel, 0x101 addressItem to emailPanel and
        // 0x108 googleItem to pwdPanel. The row's setItem then sets the row's 0x1 bit, so every
        // getter is read again.
        if ((dirtyFlags & 0x104L) != 0) {
            this.tagPanel.setItem(tagItem);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            this.smsPanel.setItem(passwordItem);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            this.emailPanel.setItem(addressItem);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            this.pwdPanel.setItem(googleItem);
        }
        // Runs each row's pending bindings after the items were handed over above; this order lets
        // a new item reach the row's views in this same pass.
        executeBindingsOn(this.smsPanel);
        executeBindingsOn(this.pwdPanel);
        executeBindingsOn(this.tagPanel);
        executeBindingsOn(this.emailPanel);
    }
}

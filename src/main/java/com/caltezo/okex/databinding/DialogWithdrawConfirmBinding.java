/*
 * Holds seven WithdrawFormViewModel variables and pushes each into its included row together with
 * that row's visibility. A setter registers its model on the matching local field, stores it, sets
 * the model's bit, announces the property id and asks for a rebind; while registered, a model's
 * whole-object or visibility change sets the same bit through onFieldChange. executeBindings takes
 * and clears the flags under the lock, updates only rows whose own bit or the full-refresh bit is
 * set, then runs all seven rows' pending bindings. invalidateAll resets this binding and every row
 * at once.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

/**
 * Binding for the withdrawal confirmation sheet: the coin, amount, address and network fee rows,
 * the "verify this address" switch, the fund password and verification code rows, and the
 * withdraw button. Each row is an included layout bound to its own WithdrawFormViewModel, and a
 * row shows while its model is visible.
 */
public class DialogWithdrawConfirmBinding extends ViewDataBinding {

    /**
     * Read only by mapBindings in the constructor, to find the includes under the root and under
     * the verify block.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Id to slot for the views found by id; the constructor's casts for slots 8 to 14 follow this
     * order.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // 15 slots: root 0, the includes 1 to 7, and the id-mapped views 8 to 14. The three read-only
        // rows hang off the root; the four verification rows off the verify block (slot 8).
        sIncludes = new IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"item_2_textview", "item_2_textview", "item_2_textview"},
                new int[]{1, 2, 3},
                new int[]{R.layout.item_2_textview, R.layout.item_2_textview, R.layout.item_2_textview});
        sIncludes.setIncludes(8, new String[]{"item_2_edittext", "item_verify_code", "item_2_edittext", "item_verify_code"},
                new int[]{4, 5, 6, 7},
                new int[]{R.layout.item_2_edittext, R.layout.item_verify_code, R.layout.item_2_edittext, R.layout.item_verify_code});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_verify, 8);
        sViewsWithIds.put(R.id.btn_confirm, 9);
        sViewsWithIds.put(R.id.tv_coin_type, 10);
        sViewsWithIds.put(R.id.tv_address, 11);
        sViewsWithIds.put(R.id.switch_auth, 12);
        sViewsWithIds.put(R.id.tv_verify_hint, 13);
        sViewsWithIds.put(R.id.btn_withdraw, 14);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Row shown for dataCoinType; executeBindings sets its item and hides its root when that model
     * is not visible, and the other six rows follow the same rule with their own models.
     */
    @Nullable
    public final ItemTitleValueBinding coinTypeItem;
    @Nullable
    public final ItemTitleValueBinding coinAmountItem;
    @Nullable
    public final ItemTitleValueBinding netFeeItem;
    /**
     * Edit rows (assetPwdItem, googleItem) and verify-code rows (emailItem, smsItem) alternate,
     * matching the include order of slots 4 to 7 under llVerify.
     */
    @Nullable
    public final ItemEditBinding assetPwdItem;
    @Nullable
    public final ItemVerifyCodeBinding emailItem;
    @Nullable
    public final ItemEditBinding googleItem;
    @Nullable
    public final ItemVerifyCodeBinding smsItem;
    /**
     * Parent of the four verification rows (include slot 8), so its visibility also governs
     * theirs.
     */
    @NonNull
    public final LinearLayout llVerify;
    /** The heading of the sheet: the address label of the withdrawal. */
    @NonNull
    public final TextView btnConfirm;
    /**
     * executeBindings never touches this view or the four below it; only the included rows are
     * bound.
     */
    @NonNull
    public final TextView tvCoinType;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final SwitchCompat switchAuth;
    @NonNull
    public final TextView tvVerifyHint;
    @NonNull
    public final Button btnWithdraw;
    // variables
    @Nullable
    private WithdrawFormViewModel dataCoinType;
    @Nullable
    private WithdrawFormViewModel dataCoinAmount;
    @Nullable
    private WithdrawFormViewModel dataNetFee;
    @Nullable
    private WithdrawFormViewModel dataAssetPwd;
    @Nullable
    private WithdrawFormViewModel dataEmailVerify;
    @Nullable
    private WithdrawFormViewModel dataGoogleVerify;
    @Nullable
    private WithdrawFormViewModel dataSmsVerify;
    // control flags: 0x1 to 0x40 one per model (slots 0 to 6), 0x80 the full refresh
    private long dirtyFlags = -1L;

    /**
     * The returned array has 15 entries laid out as in the static block; the casts below depend on
     * it, and setContainedBinding registers each include as a contained binding of this one.
     */
    public DialogWithdrawConfirmBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 observable local fields, one per model, matching the cases in onFieldChange().
        super(bindingComponent, root, 7);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.coinTypeItem = (ItemTitleValueBinding) bindings[1];
        setContainedBinding(this.coinTypeItem);
        this.coinAmountItem = (ItemTitleValueBinding) bindings[2];
        setContainedBinding(this.coinAmountItem);
        this.netFeeItem = (ItemTitleValueBinding) bindings[3];
        setContainedBinding(this.netFeeItem);
        // Slot 4 is the first include under the verify block; slots 5 to 7 follow in include
        // order.
        this.assetPwdItem = (ItemEditBinding) bindings[4];
        setContainedBinding(this.assetPwdItem);
        this.emailItem = (ItemVerifyCodeBinding) bindings[5];
        setContainedBinding(this.emailItem);
        this.googleItem = (ItemEditBinding) bindings[6];
        setContainedBinding(this.googleItem);
        this.smsItem = (ItemVerifyCodeBinding) bindings[7];
        setContainedBinding(this.smsItem);
        this.llVerify = (LinearLayout) bindings[8];
        this.btnConfirm = (TextView) bindings[9];
        this.tvCoinType = (TextView) bindings[10];
        this.tvAddress = (TextView) bindings[11];
        this.switchAuth = (SwitchCompat) bindings[12];
        this.tvVerifyHint = (TextView) bindings[13];
        this.btnWithdraw = (Button) bindings[14];
        setRootTag(root);
        // The first bind is a full refresh: each row receives its model, still null, and a null
        // model leaves its row visible.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets, not ORs, the flags to 0x80, a bit every row mask in executeBindings contains,
            // so all seven rows are refreshed.
            dirtyFlags = 0x80L;
        }
        // Each row is reset too, so it redoes all of its own bindings on its next pass.
        coinTypeItem.invalidateAll();
        coinAmountItem.invalidateAll();
        netFeeItem.invalidateAll();
        assetPwdItem.invalidateAll();
        emailItem.invalidateAll();
        googleItem.invalidateAll();
        smsItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // With no bit set here, pending work is any row's; the || stops at the first row that has
        // some.
        return coinTypeItem.hasPendingBindings() || coinAmountItem.hasPendingBindings() || netFeeItem.hasPendingBindings() || assetPwdItem.hasPendingBindings() || emailItem.hasPendingBindings() || googleItem.hasPendingBindings() || smsItem.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 110 to 116 map in order to the seven models; an unknown id returns false, and an
        // object of another type for a known id fails the cast.
        if (110 == variableId) {
            setDataCoinType((WithdrawFormViewModel) variable);
        } else if (111 == variableId) {
            setDataCoinAmount((WithdrawFormViewModel) variable);
        } else if (112 == variableId) {
            setDataNetFee((WithdrawFormViewModel) variable);
        } else if (113 == variableId) {
            setDataAssetPwd((WithdrawFormViewModel) variable);
        } else if (114 == variableId) {
            setDataEmailVerify((WithdrawFormViewModel) variable);
        } else if (115 == variableId) {
            setDataGoogleVerify((WithdrawFormViewModel) variable);
        } else if (116 == variableId) {
            setDataSmsVerify((WithdrawFormViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDataCoinType(@Nullable WithdrawFormViewModel dataCoinType) {
        // Local field 0 and bit 0x1 belong to this model.
        updateRegistration(0, dataCoinType);
        this.dataCoinType = dataCoinType;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Announces property 110 to this binding's observers, then requestRebind schedules
        // executeBindings, which sees bit 0x1.
        notifyPropertyChanged(110);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataCoinType() {
        return dataCoinType;
    }

    public void setDataCoinAmount(@Nullable WithdrawFormViewModel dataCoinAmount) {
        // Local field 1 and bit 0x2 belong to this model.
        updateRegistration(1, dataCoinAmount);
        this.dataCoinAmount = dataCoinAmount;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Same steps as setDataCoinType with property 111; executeBindings picks bit 0x2 up
        // through mask 0x82.
        notifyPropertyChanged(111);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataCoinAmount() {
        return dataCoinAmount;
    }

    public void setDataNetFee(@Nullable WithdrawFormViewModel dataNetFee) {
        // Local field 2 and bit 0x4 belong to this model.
        updateRegistration(2, dataNetFee);
        this.dataNetFee = dataNetFee;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataNetFee() {
        return dataNetFee;
    }

    public void setDataAssetPwd(@Nullable WithdrawFormViewModel dataAssetPwd) {
        // Local field 3 and bit 0x8 belong to this model.
        updateRegistration(3, dataAssetPwd);
        this.dataAssetPwd = dataAssetPwd;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataAssetPwd() {
        return dataAssetPwd;
    }

    public void setDataEmailVerify(@Nullable WithdrawFormViewModel dataEmailVerify) {
        // Local field 4 and bit 0x10 belong to this model.
        updateRegistration(4, dataEmailVerify);
        this.dataEmailVerify = dataEmailVerify;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        // Property 114; executeBindings updates the email row when 0x10 or 0x80 is set.
        notifyPropertyChanged(114);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataEmailVerify() {
        return dataEmailVerify;
    }

    public void setDataGoogleVerify(@Nullable WithdrawFormViewModel dataGoogleVerify) {
        // Local field 5 and bit 0x20 belong to this model.
        updateRegistration(5, dataGoogleVerify);
        this.dataGoogleVerify = dataGoogleVerify;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataGoogleVerify() {
        return dataGoogleVerify;
    }

    public void setDataSmsVerify(@Nullable WithdrawFormViewModel dataSmsVerify) {
        // Local field 6 and bit 0x40 belong to this model.
        updateRegistration(6, dataSmsVerify);
        this.dataSmsVerify = dataSmsVerify;
        synchronized (this) {
            dirtyFlags |= 0x40L;
        }
        // Property 116; the SMS row is updated through mask 0xc0 on the next pass.
        notifyPropertyChanged(116);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataSmsVerify() {
        return dataSmsVerify;
    }

    /**
     * A model marks its row dirty when it is replaced (field 0) or when its visibility changes
     * (field 105); the rows themselves follow the other properties.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field n sets bit 1L << n, the same bit its setter uses. For example, a visibility
        // change (105) on dataNetFee, local field 2, sets 1 << 2 = 0x4, which the net fee row's
        // mask 0x84 catches. Any other field id, or a field outside 0 to 6, returns false.
        if (localFieldId >= 0 && localFieldId < 7 && (fieldId == 0 || fieldId == 105)) {
            synchronized (this) {
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a change that arrives while binding sets bits for
        // the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // 0x81 is this row's bit 0x1 plus the full refresh 0x80. Example: after setDataCoinType(m)
        // with m.getVisible() false, 0x1 & 0x81 = 0x1, so the row gets m and becomes GONE.
        if ((dirtyFlags & 0x81L) != 0) {
            this.coinTypeItem.setItem(this.dataCoinType);
            // A null model keeps the row VISIBLE; a non-null one shows it only while getVisible()
            // returns true.
            this.coinTypeItem.getRoot().setVisibility(this.dataCoinType == null || this.dataCoinType.getVisible() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            this.coinAmountItem.setItem(this.dataCoinAmount);
            this.coinAmountItem.getRoot().setVisibility(this.dataCoinAmount == null || this.dataCoinAmount.getVisible() ? View.VISIBLE : View.GONE);
        }
        // 0x84 = 0x80 | 0x04: the net fee row updates on its own setter, its own field change or a
        // full refresh.
        if ((dirtyFlags & 0x84L) != 0) {
            this.netFeeItem.setItem(this.dataNetFee);
            this.netFeeItem.getRoot().setVisibility(this.dataNetFee == null || this.dataNetFee.getVisible() ? View.VISIBLE : View.GONE);
        }
        // 0x88 = 0x80 | 0x08, the assetPwd row's bit.
        if ((dirtyFlags & 0x88L) != 0) {
            this.assetPwdItem.setItem(this.dataAssetPwd);
            this.assetPwdItem.getRoot().setVisibility(this.dataAssetPwd == null || this.dataAssetPwd.getVisible() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            this.emailItem.setItem(this.dataEmailVerify);
            this.emailItem.getRoot().setVisibility(this.dataEmailVerify == null || this.dataEmailVerify.getVisible() ? View.VISIBLE : View.GONE);
        }
        // 0xa0 = 0x80 | 0x20 for the Google row, and 0xc0 below = 0x80 | 0x40 for the SMS row.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.googleItem.setItem(this.dataGoogleVerify);
            this.googleItem.getRoot().setVisibility(this.dataGoogleVerify == null || this.dataGoogleVerify.getVisible() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.smsItem.setItem(this.dataSmsVerify);
            this.smsItem.getRoot().setVisibility(this.dataSmsVerify == null || this.dataSmsVerify.getVisible() ? View.VISIBLE : View.GONE);
        }
        // All seven rows run their pending bindings on every pass, after every model and
        // visibility above has been set, whether or not their own bit was set.
        executeBindingsOn(coinTypeItem);
        executeBindingsOn(coinAmountItem);
        executeBindingsOn(netFeeItem);
        executeBindingsOn(assetPwdItem);
        executeBindingsOn(emailItem);
        executeBindingsOn(googleItem);
        executeBindingsOn(smsItem);
    }
}

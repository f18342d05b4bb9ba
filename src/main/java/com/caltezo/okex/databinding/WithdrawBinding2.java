/*
 * Binds a withdraw form layout to WithdrawFormViewModel objects through Android data binding. The
 * constructor maps the inflated views and seven included row bindings into fields. Setters and
 * field-change callbacks record what changed as bits in one shared long, and executeBindings turns
 * those bits into item assignments and visibility changes. Each change path marks a bit under the
 * object lock and then requests a rebind, so several changes before the next pass are handled in
 * one executeBindings call. The lock guards only the bit word; model fields are written and read
 * without it.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.view.AssetItemView;
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel;

/**
 * Binds the withdraw form layout: seven included item bindings plus ten WithdrawFormViewModel
 * variables, tracked through one dirty-bit word. Bit 0x4000 means "rebind everything".
 */
public class WithdrawBinding2 extends ViewDataBinding {
    /**
     * Describes the seven includes hosted by slot 1; built once in the static block and handed to
     * mapBindings by the constructor.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Tells mapBindings which slot of the bindings array each view id fills.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    public final AssetItemView aivWithdrawBank;
    @NonNull
    public final AssetItemView aivWithdrawChannel;
    @NonNull
    public final ScrollView areaChannel;
    @Nullable
    public final View areaChannelEmpty;
    @NonNull
    public final Button btnWithdraw;
    @NonNull
    public final ImageView imgSelectBankCard;
    @NonNull
    public final ImageView imgWithdrawChannel;
    /**
     * The four form rows: address from slot 3, memo from 4, channel from 5 and amount from 6. Each
     * is cast in the constructor and rebound by executeBindings.
     */
    @Nullable
    public final ItemEditBinding itemAddress;
    @Nullable
    public final ItemEditBinding itemAmount;
    @Nullable
    public final Item3TextviewBinding itemChannel;
    @Nullable
    public final ItemEditBinding itemMemo;
    /** The Google code row. */
    @Nullable
    public final ItemEditBinding clItem3TextView;
    /** The fund password row. */
    @Nullable
    public final ItemEditBinding clItem4EditText;
    /** The SMS (or voice) code row with its send button. */
    @Nullable
    public final ItemVerifyCodeBinding clItem5Verify2;
    @NonNull
    public final LinearLayout llAddBank;
    @NonNull
    public final LinearLayout llSelectBank;
    @NonNull
    public final LinearLayout llWithdrawChannel;
    /**
     * Pending-change bits. 0x2, 0x40, 0x80 and 0x400 mark a replaced or changed model; 0x800,
     * 0x1000 and 0x2000 mark visibility-only changes; 0x4000 means everything; 0x200000 to
     * 0x800000 mark the verification rows. The initial -1 is replaced by 0x4000 when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private WithdrawFormViewModel mAddressInfo;
    @Nullable
    private WithdrawFormViewModel mAmountInfo;
    @Nullable
    private WithdrawFormViewModel mBankInfo;
    @Nullable
    private WithdrawFormViewModel mChannelInfo;
    @Nullable
    private WithdrawFormViewModel mFeeInfo;
    @Nullable
    private WithdrawFormViewModel mOkFeeInfo;
    @Nullable
    private WithdrawFormViewModel mWithdrawInfo;
    @Nullable
    private WithdrawFormViewModel mDataAssetPwd;
    @Nullable
    private WithdrawFormViewModel mDataGoogleVerify;
    @Nullable
    private WithdrawFormViewModel mDataMsgVerify;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    private final LinearLayout llRoot;
    @NonNull
    public final TextView tvBankAddress;
    @NonNull
    public final TextView tvChannelFee;
    @NonNull
    public final TextView tvOkFee;
    @NonNull
    public final TextView tvWithdrawChannel;

    /**
     * Assigns 0x4000 rather than ORing it in. Every mask tested in executeBindings contains
     * 0x4000, so the next pass rebinds all rows.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 16384;
        }

        // The includes are dereferenced without null checks, so all seven must be non-null here
        // and in hasPendingBindings.
        this.itemAddress.invalidateAll();
        this.itemMemo.invalidateAll();
        this.itemChannel.invalidateAll();
        this.itemAmount.invalidateAll();
        this.clItem3TextView.invalidateAll();
        this.clItem4EditText.invalidateAll();
        this.clItem5Verify2.invalidateAll();
        // Schedules the pass; executeBindings is not run synchronously from here.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the word under the same lock the setters use, so a bit set on another thread is
        // seen.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The includes are checked outside the lock; the || stops at the first include that
        // reports pending work.
        return itemAddress.hasPendingBindings() || itemMemo.hasPendingBindings() || itemChannel.hasPendingBindings() ||
                itemAmount.hasPendingBindings() || clItem3TextView.hasPendingBindings() || clItem4EditText.hasPendingBindings() ||
                clItem5Verify2.hasPendingBindings();
    }

    /**
     * Routes a variable id to its setter. Any other id returns false and changes nothing. A value
     * of another type fails the cast with ClassCastException, while null passes the cast and
     * reaches the setter.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (32 == variableId) {
            setWithdrawInfo((WithdrawFormViewModel) value);
        } else if (26 == variableId) {
            setAddressInfo((WithdrawFormViewModel) value);
        } else if (23 == variableId) {
            setAmountInfo((WithdrawFormViewModel) value);
        } else if (24 == variableId) {
            setBankInfo((WithdrawFormViewModel) value);
        } else if (34 == variableId) {
            setChannelInfo((WithdrawFormViewModel) value);
        } else if (31 == variableId) {
            setOkFeeInfo((WithdrawFormViewModel) value);
        } else if (22 == variableId) {
            setFeeInfo((WithdrawFormViewModel) value);
        } else if (113 == variableId) {
            setDataAssetPwd((WithdrawFormViewModel) value);
        } else if (115 == variableId) {
            setDataGoogleVerify((WithdrawFormViewModel) value);
        } else if (117 == variableId) {
            setDataMsgVerify((WithdrawFormViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Order matters. updateRegistration first moves the observer at local id 1 to the new model,
     * so later changes of the old model no longer reach onFieldChange. The field is stored before
     * bit 0x2 is set, so the pass started by requestRebind reads the new value.
     * notifyPropertyChanged(32) informs observers of this binding itself.
     */
    public void setWithdrawInfo(@Nullable WithdrawFormViewModel WithdrawInfo) {
        updateRegistration(1, WithdrawInfo);
        this.mWithdrawInfo = WithdrawInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getWithdrawInfo() {
        return mWithdrawInfo;
    }

    public void setAddressInfo(@Nullable WithdrawFormViewModel AddressInfo) {
        this.mAddressInfo = AddressInfo;
    }

    public void setAmountInfo(@Nullable WithdrawFormViewModel AmountInfo) {
        this.mAmountInfo = AmountInfo;
    }

    /**
     * Same order as setWithdrawInfo, with local id 6 and bit 0x40; executeBindings hands this
     * model to itemAddress.
     */
    public void setBankInfo(@Nullable WithdrawFormViewModel BankInfo) {
        updateRegistration(6, BankInfo);
        this.mBankInfo = BankInfo;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getBankInfo() {
        return mBankInfo;
    }

    /**
     * Local id 7, bit 0x80. The model becomes itemChannel's item, and its visibility flag controls
     * that row.
     */
    public void setChannelInfo(@Nullable WithdrawFormViewModel ChannelInfo) {
        updateRegistration(7, ChannelInfo);
        this.mChannelInfo = ChannelInfo;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getChannelInfo() {
        return mChannelInfo;
    }

    public void setOkFeeInfo(@Nullable WithdrawFormViewModel OkFeeInfo) {
        this.mOkFeeInfo = OkFeeInfo;
    }

    /**
     * Local id 10, bit 0x400. The model becomes itemAmount's item and controls that row's
     * visibility.
     */
    public void setFeeInfo(@Nullable WithdrawFormViewModel FeeInfo) {
        updateRegistration(10, FeeInfo);
        this.mFeeInfo = FeeInfo;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getFeeInfo() {
        return mFeeInfo;
    }

    // The three verification rows: local fields 11 to 13, bits 0x200000 to 0x800000.
    public void setDataAssetPwd(@Nullable WithdrawFormViewModel DataAssetPwd) {
        // Bit 0x200000 joins 0x4000 in the mask 0x204000 of executeBindings, which rebinds
        // clItem4EditText.
        updateRegistration(11, DataAssetPwd);
        this.mDataAssetPwd = DataAssetPwd;
        synchronized (this) {
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataAssetPwd() {
        return mDataAssetPwd;
    }

    /**
     * Bit 0x400000 selects clItem3TextView in executeBindings.
     */
    public void setDataGoogleVerify(@Nullable WithdrawFormViewModel DataGoogleVerify) {
        updateRegistration(12, DataGoogleVerify);
        this.mDataGoogleVerify = DataGoogleVerify;
        synchronized (this) {
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataGoogleVerify() {
        return mDataGoogleVerify;
    }

    /**
     * Bit 0x800000 selects clItem5Verify2 in executeBindings.
     */
    public void setDataMsgVerify(@Nullable WithdrawFormViewModel DataMsgVerify) {
        updateRegistration(13, DataMsgVerify);
        this.mDataMsgVerify = DataMsgVerify;
        synchronized (this) {
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(117);
        super.requestRebind();
    }

    @Nullable
    public WithdrawFormViewModel getDataMsgVerify() {
        return mDataMsgVerify;
    }


    /**
     * Called when an object registered at a local id reports a change. It returns true only when
     * it set a bit, meaning a rebind is needed. Unknown local ids and unhandled field ids return
     * false. Field id 0 is the data binding id for a change of the whole object.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemAmountChanged((ItemEditBinding) object, fieldId);
            case 1:
                return onWithdrawInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 2:
                return onItemChannelChanged((Item3TextviewBinding) object, fieldId);
            case 3:
                return onAddressInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 4:
                return onAmountInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 5:
                return onItemAddressChanged((ItemEditBinding) object, fieldId);
            case 6:
                return onBankInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 7:
                return onChannelInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 8:
                return onOkFeeInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 9:
                return onItemMemoChanged((ItemEditBinding) object, fieldId);
            case 10:
                return onFeeInfoChanged((WithdrawFormViewModel) object, fieldId);
            case 11:
            case 12:
            case 13:
                // A verification row is rebound when its model is replaced or shown or hidden.
                if (fieldId == 0 || fieldId == 105) {
                    synchronized (this) {
                        // The shift maps local ids onto the setter bits: for id 12, 0x200000 << 1
                        // = 0x400000, the bit setDataGoogleVerify sets; id 13 gives 0x800000.
                        // Reordering these ids or bits breaks the match.
                        mDirtyFlags |= 0x200000L << (localFieldId - 11);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Local ids 0, 2, 5 and 9 belong to included rows. Their bits 0x1, 0x4, 0x20 and 0x200 make
     * hasPendingBindings true and lead to a pass, which reaches the row through executeBindingsOn.
     */
    private boolean onItemAmountChanged(ItemEditBinding ItemAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0 sets 0x2, which rebinds the memo row's item and visibility. Field id 105 sets
     * only 0x800, which is tested by the visibility mask 0x4802 but not by the item mask 0x4002.
     */
    private boolean onWithdrawInfoChanged(WithdrawFormViewModel WithdrawInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 105) {
            // visibility flag of the view model changed
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onItemChannelChanged(Item3TextviewBinding ItemChannel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onAddressInfoChanged(WithdrawFormViewModel AddressInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountInfoChanged(WithdrawFormViewModel AmountInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onItemAddressChanged(ItemEditBinding ItemAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only whole-object changes count here; bit 0x40 leads itemAddress to receive the model again.
     */
    private boolean onBankInfoChanged(WithdrawFormViewModel BankInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0 sets 0x80, which covers item and visibility. Field id 105 sets 0x1000, which
     * covers visibility only (mask 0x5080 but not 0x4080).
     */
    private boolean onChannelInfoChanged(WithdrawFormViewModel ChannelInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 105) {
            // visibility flag of the view model changed
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onOkFeeInfoChanged(WithdrawFormViewModel OkFeeInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onItemMemoChanged(ItemEditBinding ItemMemo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0 sets 0x400, which covers item and visibility. Field id 105 sets 0x2000, which
     * covers visibility only (mask 0x6400 but not 0x4400).
     */
    private boolean onFeeInfoChanged(WithdrawFormViewModel FeeInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 105) {
            // visibility flag of the view model changed
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the binding's scheduled pass. It applies only the work whose bits are present, then
     * lets each included row run its own pending bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock. A change arriving during this pass sets a fresh
            // bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one pass consistent if a setter replaces a field meanwhile.
        WithdrawFormViewModel withdrawInfo = mWithdrawInfo;
        WithdrawFormViewModel bankInfo = mBankInfo;
        WithdrawFormViewModel channelInfo = mChannelInfo;
        WithdrawFormViewModel feeInfo = mFeeInfo;
        // With a null model the flag stays false, so that row is set to GONE.
        int withdrawInfoEnableVisibleViewVISIBLEViewGONE = 0;
        int channelInfoEnableVisibleViewVISIBLEViewGONE = 0;
        int feeInfoEnableVisibleViewVISIBLEViewGONE = 0;
        boolean withdrawInfoEnableVisible = false;
        boolean channelInfoEnableVisible = false;
        boolean feeInfoEnableVisible = false;

        // 0x4802 = 0x4000 | 0x800 | 0x2. For example, a visibility-only change (0x800) enters this
        // block but skips the setItem guarded by 0x4002.
        if ((dirtyFlags & 0x4802L) != 0) {


            if (withdrawInfo != null) {
                // read withdrawInfo.enableVisible
                withdrawInfoEnableVisible = withdrawInfo.getVisible();
            }
            if ((dirtyFlags & 0x4802L) != 0) {
                if (withdrawInfoEnableVisible) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }


            // read withdrawInfo.enableVisible ? View.VISIBLE : View.GONE
            withdrawInfoEnableVisibleViewVISIBLEViewGONE = withdrawInfoEnableVisible ? View.VISIBLE : View.GONE;
        }
        // 0x5080 = 0x4000 (all) | 0x1000 (visibility) | 0x80 (model).
        if ((dirtyFlags & 0x5080L) != 0) {


            if (channelInfo != null) {
                // read channelInfo.enableVisible
                channelInfoEnableVisible = channelInfo.getVisible();
            }
            if ((dirtyFlags & 0x5080L) != 0) {
                if (channelInfoEnableVisible) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }


            // read channelInfo.enableVisible ? View.VISIBLE : View.GONE
            channelInfoEnableVisibleViewVISIBLEViewGONE = channelInfoEnableVisible ? View.VISIBLE : View.GONE;
        }
        // 0x6400 = 0x4000 (all) | 0x2000 (visibility) | 0x400 (model).
        if ((dirtyFlags & 0x6400L) != 0) {


            if (feeInfo != null) {
                // read feeInfo.enableVisible
                feeInfoEnableVisible = feeInfo.getVisible();
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                if (feeInfoEnableVisible) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }


            // read feeInfo.enableVisible ? View.VISIBLE : View.GONE
            feeInfoEnableVisibleViewVISIBLEViewGONE = feeInfoEnableVisible ? View.VISIBLE : View.GONE;
        }
        // The amount row's visibility follows feeInfo.
        if ((dirtyFlags & 0x6400L) != 0) {

            this.itemAmount.getRoot().setVisibility(feeInfoEnableVisibleViewVISIBLEViewGONE);
        }
        // Runs on a full rebind or a fee model change, not on a visibility-only 0x2000.
        if ((dirtyFlags & 0x4400L) != 0) {

            this.itemAmount.setItem(feeInfo);
        }
        // itemAddress receives bankInfo on bit 0x40 or a full rebind.
        if ((dirtyFlags & 0x4040L) != 0) {

            this.itemAddress.setItem(bankInfo);
        }
        // The memo row's visibility follows withdrawInfo.
        if ((dirtyFlags & 0x4802L) != 0) {

            this.itemMemo.getRoot().setVisibility(withdrawInfoEnableVisibleViewVISIBLEViewGONE);
        }
        // itemMemo receives withdrawInfo on bit 0x2 or a full rebind.
        if ((dirtyFlags & 0x4002L) != 0) {

            this.itemMemo.setItem(withdrawInfo);
        }
        // The channel row's visibility follows channelInfo.
        if ((dirtyFlags & 0x5080L) != 0) {

            this.itemChannel.getRoot().setVisibility(channelInfoEnableVisibleViewVISIBLEViewGONE);
        }
        // itemChannel receives channelInfo on bit 0x80 or a full rebind.
        if ((dirtyFlags & 0x4080L) != 0) {

            this.itemChannel.setItem(channelInfo);
        }
        // The verification rows read the fields directly and treat null as VISIBLE, unlike the
        // rows above. A null mDataAssetPwd shows the row; a non-null one whose getVisible() is
        // false hides it.
        if ((dirtyFlags & 0x204000L) != 0) {
            this.clItem4EditText.setItem(mDataAssetPwd);
            this.clItem4EditText.getRoot().setVisibility(mDataAssetPwd == null || mDataAssetPwd.getVisible() ? View.VISIBLE : View.GONE);
        }
        // Same rule for clItem3TextView with mDataGoogleVerify under bit 0x400000.
        if ((dirtyFlags & 0x404000L) != 0) {
            this.clItem3TextView.setItem(mDataGoogleVerify);
            this.clItem3TextView.getRoot().setVisibility(mDataGoogleVerify == null || mDataGoogleVerify.getVisible() ? View.VISIBLE : View.GONE);
        }
        // Same rule for clItem5Verify2 with mDataMsgVerify under bit 0x800000.
        if ((dirtyFlags & 0x804000L) != 0) {
            this.clItem5Verify2.setItem(mDataMsgVerify);
            this.clItem5Verify2.getRoot().setVisibility(mDataMsgVerify == null || mDataMsgVerify.getVisible() ? View.VISIBLE : View.GONE);
        }
        // run the pending bindings of the included layouts
        executeBindingsOn(itemAddress);
        // These run after every setItem above, so each row binds the item assigned in this pass.
        executeBindingsOn(itemMemo);
        executeBindingsOn(itemChannel);
        executeBindingsOn(itemAmount);
        executeBindingsOn(clItem4EditText);
        executeBindingsOn(clItem3TextView);
        executeBindingsOn(clItem5Verify2);
    }


    static {
        // 23 binding slots in total. Slot 1 (llRoot) hosts the includes at slots 3 to 6 and 20 to
        // 22, in this order: address, memo, channel, amount, fund password, Google code, SMS code.
        // The constructor's casts depend on that order.
        includedLayouts = new IncludedLayouts(23);
        // Slot numbers here must agree with the casts in the constructor. Slots 3 to 6 and 20 to
        // 22 are taken by includes, and 2 and 7 to 19 by views with ids.
        includedLayouts.setIncludes(1,
                new String[]{"item_2_edittext", "item_2_edittext", "item_3_textview",
                        "item_2_edittext", "item_2_edittext", "item_2_edittext", "item_verify_code"},
                new int[]{3, 4, 5, 6, 20, 21, 22},
                new int[]{R.layout.item_2_edittext,
                        R.layout.item_2_edittext,
                        R.layout.item_3_textview,
                        R.layout.item_2_edittext,
                        R.layout.item_2_edittext,
                        R.layout.item_2_edittext,
                        R.layout.item_verify_code});
        // Maps view ids to their slot in the bindings array. Every slot must stay below 23.
        viewsWithIds = new SparseIntArray();
        // Slots 0 and 1 have no entry here; the constructor reads them as the root frame and
        // llRoot.
        viewsWithIds.put(R.id.area_channel_empty, 2);
        viewsWithIds.put(R.id.area_channel, 7);
        viewsWithIds.put(R.id.aiv_withdraw_bank, 8);
        viewsWithIds.put(R.id.ll_add_bank, 9);
        viewsWithIds.put(R.id.ll_select_bank, 10);
        viewsWithIds.put(R.id.tv_bank_address, 11);
        viewsWithIds.put(R.id.img_select_bank_card, 12);
        viewsWithIds.put(R.id.aiv_withdraw_channel, 13);
        viewsWithIds.put(R.id.ll_withdraw_channel, 14);
        viewsWithIds.put(R.id.tv_withdraw_channel, 15);
        viewsWithIds.put(R.id.img_withdraw_channel, 16);
        viewsWithIds.put(R.id.tv_ok_fee, 17);
        viewsWithIds.put(R.id.tv_channel_fee, 18);
        viewsWithIds.put(R.id.btn_withdraw, 19);
    }

    /**
     * Builds the binding for an already inflated root. Views and includes must match the slot
     * layout declared in the static block.
     */
    public WithdrawBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the number of local field ids, matching cases 0 to 13 in onFieldChange.
        super(bindingComponent, root, 14);
        // Walks the view tree once and fills a 23-slot array by id and include position; each cast
        // below picks a fixed slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, includedLayouts, viewsWithIds);
        this.aivWithdrawBank = (AssetItemView) bindings[8];
        this.aivWithdrawChannel = (AssetItemView) bindings[13];
        this.itemAmount = (ItemEditBinding) bindings[6];
        // Ties each include to this binding as its container.
        setContainedBinding(this.itemAmount);
        this.itemAddress = (ItemEditBinding) bindings[3];
        setContainedBinding(this.itemAddress);
        this.areaChannel = (ScrollView) bindings[7];
        this.areaChannelEmpty = (View) bindings[2];
        this.itemMemo = (ItemEditBinding) bindings[4];
        setContainedBinding(this.itemMemo);
        this.itemChannel = (Item3TextviewBinding) bindings[5];
        setContainedBinding(this.itemChannel);
        this.clItem4EditText = (ItemEditBinding) bindings[20];
        setContainedBinding(this.clItem4EditText);
        this.clItem3TextView = (ItemEditBinding) bindings[21];
        setContainedBinding(this.clItem3TextView);
        this.clItem5Verify2 = (ItemVerifyCodeBinding) bindings[22];
        setContainedBinding(this.clItem5Verify2);
        this.btnWithdraw = (Button) bindings[19];
        this.imgSelectBankCard = (ImageView) bindings[12];
        this.imgWithdrawChannel = (ImageView) bindings[16];
        this.llAddBank = (LinearLayout) bindings[9];
        this.llSelectBank = (LinearLayout) bindings[10];
        this.llWithdrawChannel = (LinearLayout) bindings[14];
        this.rootFrame = (FrameLayout) bindings[0];
        // Clears the tag that was used to locate this view during mapping.
        this.rootFrame.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.tvBankAddress = (TextView) bindings[11];
        this.tvChannelFee = (TextView) bindings[18];
        this.tvOkFee = (TextView) bindings[17];
        this.tvWithdrawChannel = (TextView) bindings[15];
        // Stores this binding on the root view so the root can be matched back to it.
        setRootTag(root);
        // Sets the full-rebind bit and schedules the first pass, so every row is bound at least
        // once.
        invalidateAll();
    }

}

/*
 * Fills a share card for a trading order from two inputs: resp supplies currencies, price, minimum
 * KYC level, remark and a creation date, while shareInfo supplies preformatted amount, value and
 * limit strings. setResp marks bit 0x1, setShareInfo marks 0x2, and invalidateAll, run by the
 * constructor, marks 0x4. executeBindings updates resp-derived views when the mask 0x5 matches and
 * shareInfo-derived views when 0x6 matches, so the amount and limit items get their key from resp
 * and their value from shareInfo in separate steps, while the price item takes both from resp. A
 * null input leaves its derived locals at their defaults, and the views are still written with
 * those defaults.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.R;
import com.caltezo.otc.b2c.bean.C2COrderShareBean;
import com.caltezo.otc.c2c.ui.share.C2CShareItemView;
import com.caltezo.otc.c2c.ui.share.order.C2COrderShareView;

public class OrderShareBinding extends ViewDataBinding {
    @NonNull
    public final C2CShareItemView amountItem;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView identityTitle;
    @NonNull
    public final TextView kycTitle;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final View line3;
    @NonNull
    public final TextView paymentTitle;
    @NonNull
    public final TextView title;
    /**
     * Bits: 0x1 means resp changed, 0x2 means shareInfo changed, and 0x4 means a full rebind.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull

    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView amountText;
    @NonNull
    public final TextView noteText;
    @NonNull
    public final C2CShareItemView priceItem;
    @NonNull
    public final TextView limitText;
    @NonNull
    public final LinearLayout paymentContainer;
    @NonNull
    public final C2CShareItemView limitItem;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView kycLevelText;
    // variables
    @Nullable
    private C2COrderShareBean.Resp resp;
    @Nullable
    private C2COrderShareView.ShareInfo shareInfo;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 9 to 18 are found by id in a 19-slot array; the root at 0 and the views at 1 to
        // 8 come from layout tags, which the constructor clears.
        sViewsWithIds.put(R.id.icon, 9);
        sViewsWithIds.put(R.id.title, 10);
        sViewsWithIds.put(com.ex99.R.id.line1, 11);
        sViewsWithIds.put(com.ex99.R.id.line2, 12);
        sViewsWithIds.put(com.ex99.R.id.line3, 13);
        sViewsWithIds.put(R.id.guide1, 14);
        sViewsWithIds.put(R.id.payment_title, 15);
        sViewsWithIds.put(R.id.payment_container, 16);
        sViewsWithIds.put(R.id.identity_title, 17);
        sViewsWithIds.put(R.id.kyc_title, 18);
    }

    public OrderShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.amountItem = (C2CShareItemView) bindings[2];
        this.amountItem.setTag(null);
        this.amountText = (TextView) bindings[6];
        this.amountText.setTag(null);
        this.guideline = (Guideline) bindings[14];
        this.icon = (ImageView) bindings[9];
        this.identityTitle = (TextView) bindings[17];
        this.kycLevelText = (TextView) bindings[5];
        this.kycLevelText.setTag(null);
        this.kycTitle = (TextView) bindings[18];
        this.limitItem = (C2CShareItemView) bindings[3];
        this.limitItem.setTag(null);
        this.limitText = (TextView) bindings[7];
        this.limitText.setTag(null);
        this.line1 = (View) bindings[11];
        this.line2 = (View) bindings[12];
        this.line3 = (View) bindings[13];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.noteText = (TextView) bindings[8];
        this.noteText.setTag(null);
        this.paymentContainer = (LinearLayout) bindings[16];
        this.paymentTitle = (TextView) bindings[15];
        this.priceItem = (C2CShareItemView) bindings[1];
        this.priceItem.setTag(null);
        this.title = (TextView) bindings[10];
        this.valueText = (TextView) bindings[4];
        this.valueText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in both 0x5 and 0x6, so a full invalidation rebinds every resp-derived and
            // shareInfo-derived view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Both variables accept null, while a value of the wrong type fails its cast with
        // ClassCastException; unknown ids return false.
        if (85 == variableId) {
            setResp((C2COrderShareBean.Resp) variable);
        } else if (103 == variableId) {
            setShareInfo((C2COrderShareView.ShareInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setResp(@Nullable C2COrderShareBean.Resp Resp) {
        this.resp = Resp;
        synchronized (this) {
            // Worked case: setResp(r) sets 0x1; 0x1 & 0x5 is nonzero, so the resp views are
            // rebuilt, and 0x1 & 0x6 is zero, so the item values and texts taken from shareInfo
            // stay as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    public void setShareInfo(@Nullable C2COrderShareView.ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        synchronized (this) {
            // 0x2 matches only the 0x6 mask, so a new shareInfo leaves titles, price, note and
            // visibilities untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered with the superclass, so this callback has nothing to
        // react to.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and zero under the lock so a setter called during the pass marks bits for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null resp or shareInfo leaves behind: level 0, date 0, remark
        // length 0 and null strings.
        int androidxDatabindingViewDataBindingSafeUnboxRespMinKycLevel = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxRespPrice = null;
        int respRemarkLength = 0;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrency = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase = null;
        long respMaxUserCreatedDate = 0;
        boolean respMaxUserCreatedDateEqual0 = false;
        int respMaxUserCreatedDateEqual0View = 0;
        java.lang.String respRemark = null;
        boolean respRemarkEmpty = false;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxRespBaseCurrency = null;
        java.lang.String amountItemJavaLangStringAmountTitleAndroidxDatabindingViewDataBindingSafeUnboxRespBaseCurrencyToUpperCase = null;
        java.lang.String limitItemJavaLangStringLimitTitleAndroidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase = null;
        java.lang.String priceItemJavaLangStringC2cPriceTitleAndroidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase = null;
        java.lang.String noteTextJavaLangStringC2cShareNoteAndroidxDatabindingViewDataBindingSafeUnboxRespRemark = null;
        java.lang.String kycLevelTextAndroidxDatabindingViewDataBindingSafeUnboxRespMinKycLevelForMatChar90Object = null;
        int respRemarkEmptyViewGONEViewVISIBLE = 0;
        java.lang.String shareInfoAmount = null;
        java.lang.String shareInfoValueText = null;
        java.lang.String shareInfoLimitText = null;
        java.lang.String shareInfoLimit = null;
        C2COrderShareBean.Resp resp = this.resp;
        C2COrderShareView.ShareInfo shareInfo = this.shareInfo;

        if ((dirtyFlags & 0x5L) != 0) {
            // Worked case for a null resp: date 0 hides the limit and amount texts, remark length
            // 0 hides the note, and the KYC text becomes "KYC0".
            if (resp != null) {
                // read resp.maxUserCreatedDate
                respMaxUserCreatedDate = resp.getMaxUserCreatedDate();
                // read resp.quoteCurrency
                androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrency = resp.getQuoteCurrency();
                // read resp.minKycLevel
                androidxDatabindingViewDataBindingSafeUnboxRespMinKycLevel = resp.getMinKycLevel();
                // read resp.remark
                respRemark = resp.getRemark();
                // read resp.price
                androidxDatabindingViewDataBindingSafeUnboxRespPrice = resp.getPrice();
                // read resp.baseCurrency
                androidxDatabindingViewDataBindingSafeUnboxRespBaseCurrency = resp.getBaseCurrency();
            }

            // A creation date of exactly 0 counts as absent and drives the visibility of the
            // amount and limit texts further down.
            respMaxUserCreatedDateEqual0 = respMaxUserCreatedDate == 0L;

            // Plain concatenation, so a minKycLevel of 2 gives "KYC2".
            kycLevelTextAndroidxDatabindingViewDataBindingSafeUnboxRespMinKycLevelForMatChar90Object = ("KYC") + (androidxDatabindingViewDataBindingSafeUnboxRespMinKycLevel);


            // The remark is passed as a format argument of c2c_share_note even when it is null;
            // when it is empty the note is hidden anyway.
            noteTextJavaLangStringC2cShareNoteAndroidxDatabindingViewDataBindingSafeUnboxRespRemark = noteText.getResources().getString(R.string.c2c_share_note, respRemark);
            if ((dirtyFlags & 0x5L) != 0) {
                if (respMaxUserCreatedDateEqual0) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Uppercasing happens only for a non-null currency; otherwise the local stays null,
            // and that null is what the title formats receive.
            if (androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrency != null) {
                // read resp.quoteCurrency.toUpperCase()
                androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase = androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrency.toUpperCase();
            }

            if (respRemark != null) {
                // read resp.remark.length()
                respRemarkLength = respRemark.length();
            }
            if (androidxDatabindingViewDataBindingSafeUnboxRespBaseCurrency != null) {
                // read resp.baseCurrency.toUpperCase()
                amountItemJavaLangStringAmountTitleAndroidxDatabindingViewDataBindingSafeUnboxRespBaseCurrencyToUpperCase = androidxDatabindingViewDataBindingSafeUnboxRespBaseCurrency.toUpperCase();
            }

            // 8 and 0 are View.GONE and View.VISIBLE, so a date of 0 gives GONE and any other date
            // gives VISIBLE.
            respMaxUserCreatedDateEqual0View = respMaxUserCreatedDateEqual0 ? 8 : 0;

            // The price title is built with String.format and the limit title with getString plus
            // a format argument; both insert the same upper-cased quote currency.
            priceItemJavaLangStringC2cPriceTitleAndroidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase = String.format(priceItem.getResources().getString(com.ex99.R.string.c2c_price_title), androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase);
            limitItemJavaLangStringLimitTitleAndroidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase = limitItem.getResources().getString(R.string.c2c_limit_title, androidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase);
            // A null remark and an empty one both reach length 0 here and hide the note, while
            // "ok" has length 2 and shows it.
            respRemarkEmpty = (respRemarkLength) == (0);

            // One local is reused: it first holds the upper-cased base currency and is then
            // overwritten with the formatted c2c_amount_title that embeds it.
            amountItemJavaLangStringAmountTitleAndroidxDatabindingViewDataBindingSafeUnboxRespBaseCurrencyToUpperCase = amountItem.getResources().getString(com.ex99.R.string.c2c_amount_title, amountItemJavaLangStringAmountTitleAndroidxDatabindingViewDataBindingSafeUnboxRespBaseCurrencyToUpperCase);
            if ((dirtyFlags & 0x5L) != 0) {
                if (respRemarkEmpty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            respRemarkEmptyViewGONEViewVISIBLE = respRemarkEmpty ? 8 : 0;

        }

        if ((dirtyFlags & 0x6L) != 0) {

            // A null shareInfo leaves all four strings null, and those nulls are still written to
            // the views below.
            if (shareInfo != null) {
                shareInfoAmount = shareInfo.getAmount();
                shareInfoLimitText = shareInfo.getLimitText();
                shareInfoValueText = shareInfo.getValueText();
                shareInfoLimit = shareInfo.getLimit();
            }
        }
        // Only resp-owned properties are written here; the amount and limit items get their keys
        // now and their values in the shareInfo block that follows.
        if ((dirtyFlags & 0x5L) != 0) {

            this.amountItem.setItemKey(amountItemJavaLangStringAmountTitleAndroidxDatabindingViewDataBindingSafeUnboxRespBaseCurrencyToUpperCase);

            TextViewBindingAdapter.setText(this.kycLevelText, kycLevelTextAndroidxDatabindingViewDataBindingSafeUnboxRespMinKycLevelForMatChar90Object);
            this.limitItem.setItemKey(limitItemJavaLangStringLimitTitleAndroidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase);
            TextViewBindingAdapter.setText(this.noteText, noteTextJavaLangStringC2cShareNoteAndroidxDatabindingViewDataBindingSafeUnboxRespRemark);
            this.noteText.setVisibility(respRemarkEmptyViewGONEViewVISIBLE);
            this.priceItem.setItemKey(priceItemJavaLangStringC2cPriceTitleAndroidxDatabindingViewDataBindingSafeUnboxRespQuoteCurrencyToUpperCase);
            this.priceItem.setItemValue(androidxDatabindingViewDataBindingSafeUnboxRespPrice);

            // Both texts share the date-based visibility, even though limitText's content comes
            // from shareInfo.
            this.limitText.setVisibility(respMaxUserCreatedDateEqual0View);
            this.amountText.setVisibility(respMaxUserCreatedDateEqual0View);
        }
        // Reached for 0x2 or 0x4, so these item values and texts change only with shareInfo or a
        // full rebind.
        if ((dirtyFlags & 0x6L) != 0) {

            this.amountItem.setItemValue(shareInfoAmount);
            TextViewBindingAdapter.setText(this.valueText, shareInfoValueText);
            this.limitItem.setItemValue(shareInfoLimit);
            TextViewBindingAdapter.setText(this.limitText, shareInfoLimitText);
        }
    }
}

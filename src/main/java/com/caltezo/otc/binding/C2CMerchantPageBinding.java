/*
 * Binds the merchant page header: a click handler, a merchant info response and two flags drive
 * its texts, level icons, visibilities and click listeners. Each setter stores its value, ORs one
 * bit into dirtyFlags and requests a rebind. executeBindings later swaps those bits for zero under
 * the lock and pushes only the view properties that depend on the changed values. Within one pass,
 * the local copy of the flags also gains higher bits that record which branch each derived value
 * took, so that lookups on the merchant info run only when needed. The merchant info decides
 * between the owner's view (share icon, level icons, disabled hint) and a visitor's view (follow,
 * cancel-follow, black and cancel-black controls chosen by the two flags).
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex99.R;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.otc.merchant.bean.MerchantPageBaseInfoResp;
import com.caltezo.otc.merchant.ui.C2CMerchantPageActivity;

public class C2CMerchantPageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    @NonNull
    public final Button btnPrimary;
    @NonNull
    public final Button btnSecondary;
    @NonNull
    public final AppBarView appBar;
    @NonNull
    public final LinearLayout containerLayout;
    @NonNull
    public final ImageView ivAction;
    @NonNull
    public final ImageView ivHead;
    @NonNull
    private final ImageView ivMore;
    @NonNull
    private final TextView tvName;
    @NonNull
    private final TextView tvDescription;
    @NonNull
    private final LinearLayout layoutLevel;
    @NonNull
    private final TextView tvAction;
    @NonNull
    private final TextView tvDisabledHint;
    @NonNull
    private final ImageView ivLevel1;
    @NonNull
    private final ImageView ivLevel2;
    @NonNull
    private final ImageView ivLevel3;
    @NonNull
    public final RecyclerView rvTradeInfo;
    @NonNull
    public final NestedScrollView scContainer;
    @NonNull
    public final TextView tvSummary;
    /**
     * Receives every click on the five clickable views; when it is null, executeBindings installs
     * null listeners and those views lose their click handling.
     */
    @Nullable
    private C2CMerchantPageActivity.MerchantClickHandler presenter;
    /**
     * Null means no merchant is loaded: the name, description and summary then bind as null, the
     * level icons turn gray, and every visibility computed from it falls to GONE.
     */
    @Nullable
    private MerchantPageBaseInfoResp merchantInfo;
    /**
     * Only takes effect for a visitor (merchant info present and not self): true shows tvAction,
     * false shows ivAction.
     */
    @Nullable
    private boolean showDivider;
    /**
     * Only takes effect for a visitor: true shows btnPrimary, which cancels a follow, and false
     * shows btnSecondary, which follows.
     */
    @Nullable
    private boolean showHint;
    /**
     * Each listener object is created the first time a presenter is present and is then reused;
     * later passes only hand it the current presenter through setValue.
     */
    private BlackClickListener blackListener;
    private CancelFollowClickListener cancelFollowListener;
    private ShareClickListener shareListener;
    private CancelBlackClickListener cancelBlackListener;
    private FollowClickListener followListener;
    // bits 0-3 mark the changed variables, bit 4 a full rebind
    private long dirtyFlags = -1L;

    static {
        // Each entry pairs a resource id with the index at which mapBindings stores that view; the
        // ids come from two different R classes.
        viewsWithIds.put(R.id.otc_app_bar, 14);
        viewsWithIds.put(com.caltezo.otc.R.id.sc_container, 15);
        viewsWithIds.put(R.id.iv_head, 16);
        viewsWithIds.put(com.caltezo.otc.R.id.rv_trade_info, 17);
    }

    public C2CMerchantPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects 18 views from the tree: tagged views by their tag, and the rest by the ids
        // listed in viewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewsWithIds);
        this.btnPrimary = (Button) bindings[10];
        // The tag is only needed to find the view, so it is cleared once the field holds the view.
        this.btnPrimary.setTag(null);
        this.btnSecondary = (Button) bindings[9];
        this.btnSecondary.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.ivAction = (ImageView) bindings[2];
        this.ivAction.setTag(null);
        this.ivHead = (ImageView) bindings[16];
        this.ivMore = (ImageView) bindings[1];
        this.ivMore.setTag(null);
        this.tvName = (TextView) bindings[11];
        this.tvName.setTag(null);
        this.tvDescription = (TextView) bindings[12];
        this.tvDescription.setTag(null);
        this.layoutLevel = (LinearLayout) bindings[13];
        this.layoutLevel.setTag(null);
        this.tvAction = (TextView) bindings[3];
        this.tvAction.setTag(null);
        this.tvDisabledHint = (TextView) bindings[4];
        this.tvDisabledHint.setTag(null);
        this.ivLevel1 = (ImageView) bindings[6];
        this.ivLevel1.setTag(null);
        this.ivLevel2 = (ImageView) bindings[7];
        this.ivLevel2.setTag(null);
        this.ivLevel3 = (ImageView) bindings[8];
        this.ivLevel3.setTag(null);
        this.appBar = (AppBarView) bindings[14];
        this.rvTradeInfo = (RecyclerView) bindings[17];
        this.scContainer = (NestedScrollView) bindings[15];
        this.tvSummary = (TextView) bindings[5];
        this.tvSummary.setTag(null);
        setRootTag(root);
        // Marks a full rebind, so the first pass sets every bound view even before any variable is
        // supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them: bit 4 alone makes every mask tested
            // in executeBindings (0x11, 0x12, 0x16, 0x1a, 0x1e) match.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit remains, that is, until executeBindings has consumed the
            // pending changes.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (45 == variableId) {
            setPresenter((C2CMerchantPageActivity.MerchantClickHandler) variable);
        } else if (7 == variableId) {
            setMerchantInfo((MerchantPageBaseInfoResp) variable);
        } else if (54 == variableId) {
            setShowDivider((Boolean) variable);
        } else if (55 == variableId) {
            setShowHint((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable C2CMerchantPageActivity.MerchantClickHandler presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 0 is tested only by the 0x11 mask, so a new presenter rewires the click
            // listeners and touches nothing else.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        // The rebind is scheduled rather than run here, so several setters called in a row share
        // one executeBindings pass.
        super.requestRebind();
    }

    public void setMerchantInfo(@Nullable MerchantPageBaseInfoResp merchantInfo) {
        this.merchantInfo = merchantInfo;
        synchronized (this) {
            // Bit 1 reaches every view property except the click listeners, because it is part of
            // the 0x12, 0x16, 0x1a and 0x1e masks.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        synchronized (this) {
            // Bit 2 is applied only through mask 0x16, which covers the ivAction and tvAction
            // visibilities.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
        synchronized (this) {
            // Bit 3 is applied only through mask 0x1a, which covers the btnPrimary and
            // btnSecondary visibilities.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The pending bits are taken and cleared under the same lock the setters use, so a change
        // made during this pass sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Drawable ivLevel1Drawable = null;
        SpannableString summary = null;
        BlackClickListener blackClick = null;
        Drawable ivLevel3Drawable = null;
        boolean level2Verified = false;
        int selfVisibility = 0;
        boolean hasMerchantInfo = false;
        boolean isSelf = false;
        boolean level3Verified = false;
        String displayName = null;
        CancelFollowClickListener cancelFollowClick = null;
        String descriptionText = null;
        ShareClickListener shareClick = null;
        boolean level1Verified = false;
        // Each field is read once into a local, so every decision in this pass sees the same
        // values even if a setter runs meanwhile.
        C2CMerchantPageActivity.MerchantClickHandler presenter = this.presenter;
        CancelBlackClickListener cancelBlackClick = null;
        boolean notSelf = false;
        SpannableString summaryText = null;
        boolean disabled = false;
        MerchantPageBaseInfoResp merchantInfo = this.merchantInfo;
        String description = null;
        boolean self = false;
        Drawable ivLevel2Drawable = null;
        int tvActionVisibility = 0;
        boolean hideDivider = false;
        int btnPrimaryVisibility = 0;
        boolean showDivider = this.showDivider;
        String displayNameText = null;
        int descriptionVisibility = 0;
        boolean hasDescription = false;
        int ivActionVisibility = 0;
        boolean showHint = this.showHint;
        boolean hideHint = false;
        int btnSecondaryVisibility = 0;
        boolean notSelfResolved = false;
        FollowClickListener followClick = null;

        // Listeners are built only when a presenter exists; with a null presenter all five locals
        // stay null, and the views are cleared of listeners further down.
        if ((dirtyFlags & 0x11L) != 0L && presenter != null) {
            if (blackListener == null) {
                blackListener = new BlackClickListener();
            }
            // setValue returns the same instance for a non-null presenter, so each pass reinstalls
            // the reused listener.
            blackClick = blackListener.setValue(presenter);
            if (cancelFollowListener == null) {
                cancelFollowListener = new CancelFollowClickListener();
            }
            cancelFollowClick = cancelFollowListener.setValue(presenter);
            if (shareListener == null) {
                shareListener = new ShareClickListener();
            }
            shareClick = shareListener.setValue(presenter);
            if (cancelBlackListener == null) {
                cancelBlackListener = new CancelBlackClickListener();
            }
            cancelBlackClick = cancelBlackListener.setValue(presenter);
            if (followListener == null) {
                followListener = new FollowClickListener();
            }
            followClick = followListener.setValue(presenter);
        }
        // A change to the merchant info or to either flag needs hasMerchantInfo, because both
        // flag-driven groups depend on it.
        if ((dirtyFlags & 0x1eL) != 0L) {
            hasMerchantInfo = merchantInfo != null;
            if ((dirtyFlags & 0x12L) != 0L) {
                if (hasMerchantInfo) {
                    // These extra bits live only in this local copy and steer the later steps.
                    // With merchant info present they request the self, description, summary,
                    // level 2, name, level 3, hasDescription and level 1 lookups; without it the
                    // complementary bits are set and those lookups are skipped.
                    dirtyFlags = dirtyFlags | 0x1000L | 0x10000L | 0x40000L | 0x4000000L | 0x100000000L
                            | 0x1000000000L | 0x10000000000L | 0x1000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x800L | 0x8000L | 0x20000L | 0x2000000L | 0x80000000L
                            | 0x800000000L | 0x8000000000L | 0x800000000000L;
                }
            }
            if ((dirtyFlags & 0x1eL) != 0L) {
                if (hasMerchantInfo) {
                    // This bit asks for self to be read so that notSelf can be derived, even when
                    // only showDivider or showHint changed.
                    dirtyFlags |= 0x10000000000000L;
                } else {
                    dirtyFlags |= 0x8000000000000L;
                }
            }
        }
        if ((dirtyFlags & 0x40000L) != 0L) {
            // Reached only through bit 0x40000, which is set solely when merchant info is present,
            // so the helper never receives a null response here.
            summary = com.caltezo.otc.merchant.manager.MerchantOrderUtil.OrderTextUtil.buildSummary(getRoot().getContext(), merchantInfo);
        }
        if ((dirtyFlags & 0x4000000L) != 0L) {
            // Each level check takes the level number and the response; the three results then
            // choose between the colored and gray icons.
            level2Verified = com.caltezo.otc.merchant.manager.MerchantOrderUtil.OrderTextUtil.isLevelVerified(2, merchantInfo);
        }
        if ((dirtyFlags & 0x1000000000L) != 0L) {
            level3Verified = com.caltezo.otc.merchant.manager.MerchantOrderUtil.OrderTextUtil.isLevelVerified(3, merchantInfo);
        }
        if ((dirtyFlags & 0x100000000L) != 0L) {
            displayName = com.caltezo.otc.merchant.manager.MerchantOrderUtil.OrderTextUtil.getDisplayName(merchantInfo);
        }
        if ((dirtyFlags & 0x1000000000000L) != 0L) {
            level1Verified = com.caltezo.otc.merchant.manager.MerchantOrderUtil.OrderTextUtil.isLevelVerified(1, merchantInfo);
        }
        if ((dirtyFlags & 0x10000010000L) != 0L) {
            if (merchantInfo != null) {
                description = merchantInfo.getDescription();
            }
            if ((dirtyFlags & 0x10000000000L) != 0L) {
                // A null or empty description counts as absent: for example, "" has length 0, so
                // hasDescription is false and tvDescription is hidden.
                hasDescription = (description != null ? description.length() : 0) > 0;
            }
        }
        // Read whenever either the 0x12 path or the flag path asks for it. notSelf is derived only
        // on the flag path, which any merchant-info change with a loaded response also takes.
        if ((dirtyFlags & 0x10000000001000L) != 0L) {
            if (merchantInfo != null) {
                self = merchantInfo.getSelf();
            }
            if ((dirtyFlags & 0x10000000000000L) != 0L) {
                notSelf = !self;
            }
        }
        // Without merchant info, every derived value falls back to null or false, which gives gray
        // level icons and hides ivMore, layoutLevel, tvDescription and tvDisabledHint.
        if ((dirtyFlags & 0x12L) != 0L) {
            isSelf = hasMerchantInfo ? self : false;
            descriptionText = hasMerchantInfo ? description : null;
            summaryText = hasMerchantInfo ? summary : null;
            if (!hasMerchantInfo) {
                level2Verified = false;
            }
            displayNameText = hasMerchantInfo ? displayName : null;
            if (!hasMerchantInfo) {
                level3Verified = false;
            }
            if (!hasMerchantInfo) {
                hasDescription = false;
            }
            if (!hasMerchantInfo) {
                level1Verified = false;
            }
            if ((dirtyFlags & 0x12L) != 0L) {
                if (isSelf) {
                    dirtyFlags = dirtyFlags | 0x400L | 0x400000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200L | 0x200000L;
                }
            }
            if ((dirtyFlags & 0x12L) != 0L) {
                if (level2Verified) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x12L) != 0L) {
                if (level3Verified) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x12L) != 0L) {
                if (hasDescription) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
            if ((dirtyFlags & 0x12L) != 0L) {
                if (level1Verified) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // 0 and 8 are View.VISIBLE and View.GONE. ivMore and layoutLevel share this value, so
            // both appear only on the merchant's own page.
            selfVisibility = isSelf ? 0 : 8;
            // The drawables are looked up again on every pass that matches 0x12: the colored icon
            // when the level is verified, the gray one otherwise.
            ivLevel2Drawable = level2Verified ? getDrawableFromResource(ivLevel2, com.caltezo.otc.R.drawable.icon_c2c_lv2)
                    : getDrawableFromResource(ivLevel2, com.caltezo.otc.R.drawable.icon_c2c_lv2_gray);
            ivLevel3Drawable = level3Verified ? getDrawableFromResource(ivLevel3, com.caltezo.otc.R.drawable.icon_c2c_lv3)
                    : getDrawableFromResource(ivLevel3, com.caltezo.otc.R.drawable.icon_c2c_lv3_gray);
            descriptionVisibility = hasDescription ? 0 : 8;
            ivLevel1Drawable = level1Verified ? getDrawableFromResource(ivLevel1, com.caltezo.otc.R.drawable.icon_c2c_lv1)
                    : getDrawableFromResource(ivLevel1, com.caltezo.otc.R.drawable.icon_c2c_lv1_gray);
        }
        if ((dirtyFlags & 0x1eL) != 0L) {
            // notSelf counts only when a response is loaded, so a missing response never shows the
            // visitor controls.
            if (!hasMerchantInfo) {
                notSelf = false;
            }
            if ((dirtyFlags & 0x16L) != 0L) {
                if (notSelf) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x4000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x2000000000L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                if (notSelf) {
                    dirtyFlags = dirtyFlags | 0x100000L | 0x4000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80000L | 0x2000000000000L;
                }
            }
            // notSelfResolved carries the visitor decision into the divider and hint blocks below,
            // and both blocks reset their values when it is false.
            notSelfResolved = notSelf;
        }
        // disabled is read only on the owner's page, because bit 0x400000 is set only when isSelf
        // is true.
        if ((dirtyFlags & 0x400000L) != 0L && merchantInfo != null) {
            disabled = merchantInfo.getDisabled();
        }
        // hideDivider is computed only for a visitor (bit 0x4000 comes from notSelf), as the
        // inverse of showDivider.
        if ((dirtyFlags & 0x4000004000L) != 0L && (dirtyFlags & 0x4000L) != 0L) {
            hideDivider = !showDivider;
        }
        // hideHint is computed only for a visitor (bit 0x4000000000000 comes from notSelf), as the
        // inverse of showHint.
        if ((dirtyFlags & 0x4000000100000L) != 0L && (dirtyFlags & 0x4000000000000L) != 0L) {
            hideHint = !showHint;
        }
        // For the owner or an empty page, both ivAction and tvAction end up GONE. Only the local
        // showDivider is overwritten here; the field keeps its value.
        if ((dirtyFlags & 0x16L) != 0L) {
            if (!notSelfResolved) {
                hideDivider = false;
            }
            if (!notSelfResolved) {
                showDivider = false;
            }
            if ((dirtyFlags & 0x16L) != 0L) {
                if (hideDivider) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x16L) != 0L) {
                if (showDivider) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            // Example: for a visitor with showDivider false, hideDivider is true, so ivAction gets
            // 0 (VISIBLE) and tvAction gets 8 (GONE); with showDivider true the two swap.
            ivActionVisibility = hideDivider ? 0 : 8;
            tvActionVisibility = showDivider ? 0 : 8;
        }
        // For the owner or an empty page, both buttons end up GONE; only the local showHint is
        // overwritten.
        if ((dirtyFlags & 0x1aL) != 0L) {
            if (!notSelfResolved) {
                showHint = false;
            }
            if (!notSelfResolved) {
                hideHint = false;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                if (showHint) {
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                if (hideHint) {
                    dirtyFlags |= 0x400000000000L;
                } else {
                    dirtyFlags |= 0x200000000000L;
                }
            }
            // Example: for a visitor with showHint true, btnPrimary gets 0 and btnSecondary gets
            // 8; with showHint false it is the other way round.
            btnPrimaryVisibility = showHint ? 0 : 8;
            btnSecondaryVisibility = hideHint ? 0 : 8;
        }
        int disabledHintVisibility;
        // tvDisabledHint shows only when the merchant is the owner and the response reports
        // disabled. For example, self true with disabled true gives 0, while self false gives 8
        // whatever disabled holds.
        if ((dirtyFlags & 0x12L) != 0L) {
            if (!isSelf) {
                disabled = false;
            }
            if ((dirtyFlags & 0x12L) != 0L) {
                if (disabled) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
            }
            disabledHintVisibility = disabled ? 0 : 8;
        } else {
            disabledHintVisibility = 0;
        }
        if ((dirtyFlags & 0x11L) != 0L) {
            // btnPrimary calls onClickCancelFollow, btnSecondary calls onClickFollow, ivAction
            // calls onClickBlack, ivMore calls onClickShare, and tvAction calls
            // onClickCancelBlack.
            btnPrimary.setOnClickListener(cancelFollowClick);
            btnSecondary.setOnClickListener(followClick);
            ivAction.setOnClickListener(blackClick);
            ivMore.setOnClickListener(shareClick);
            tvAction.setOnClickListener(cancelBlackClick);
        }
        // The button visibilities are applied only when the merchant info, showHint or a full
        // rebind is pending.
        if ((dirtyFlags & 0x1aL) != 0L) {
            btnPrimary.setVisibility(btnPrimaryVisibility);
            btnSecondary.setVisibility(btnSecondaryVisibility);
        }
        if ((dirtyFlags & 0x16L) != 0L) {
            ivAction.setVisibility(ivActionVisibility);
            tvAction.setVisibility(tvActionVisibility);
        }
        // The owner-dependent views and all texts share the 0x12 mask, so a change to one of the
        // flags alone never touches them.
        if ((dirtyFlags & 0x12L) != 0L) {
            ivMore.setVisibility(selfVisibility);
            TextViewBindingAdapter.setText(tvName, displayNameText);
            TextViewBindingAdapter.setText(tvDescription, descriptionText);
            tvDescription.setVisibility(descriptionVisibility);
            layoutLevel.setVisibility(selfVisibility);
            tvDisabledHint.setVisibility(disabledHintVisibility);
            ImageViewBindingAdapter.setImageDrawable(ivLevel1, ivLevel1Drawable);
            ImageViewBindingAdapter.setImageDrawable(ivLevel2, ivLevel2Drawable);
            ImageViewBindingAdapter.setImageDrawable(ivLevel3, ivLevel3Drawable);
            TextViewBindingAdapter.setText(tvSummary, summaryText);
        }
    }

    // Listener Stub Implementations
    public static class BlackClickListener implements View.OnClickListener {
        private C2CMerchantPageActivity.MerchantClickHandler presenter;

        /**
         * Stores the handler and returns null when the handler is null, so the caller installs no
         * listener rather than one whose click would dereference null.
         */
        public BlackClickListener setValue(C2CMerchantPageActivity.MerchantClickHandler value) {
            this.presenter = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Forwards the click to the handler stored by the last setValue call.
            this.presenter.onClickBlack(view);
        }
    }

    /**
     * Follows the same pattern as BlackClickListener, forwarding to onClickCancelFollow.
     */
    public static class CancelFollowClickListener implements View.OnClickListener {
        private C2CMerchantPageActivity.MerchantClickHandler presenter;

        public CancelFollowClickListener setValue(C2CMerchantPageActivity.MerchantClickHandler value) {
            this.presenter = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.presenter.onClickCancelFollow(view);
        }
    }

    /**
     * Follows the same pattern as BlackClickListener, forwarding to onClickShare.
     */
    public static class ShareClickListener implements View.OnClickListener {
        private C2CMerchantPageActivity.MerchantClickHandler presenter;

        public ShareClickListener setValue(C2CMerchantPageActivity.MerchantClickHandler value) {
            this.presenter = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.presenter.onClickShare(view);
        }
    }

    /**
     * Follows the same pattern as BlackClickListener, forwarding to onClickCancelBlack.
     */
    public static class CancelBlackClickListener implements View.OnClickListener {
        private C2CMerchantPageActivity.MerchantClickHandler presenter;

        public CancelBlackClickListener setValue(C2CMerchantPageActivity.MerchantClickHandler value) {
            this.presenter = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.presenter.onClickCancelBlack(view);
        }
    }

    /**
     * Follows the same pattern as BlackClickListener, forwarding to onClickFollow.
     */
    public static class FollowClickListener implements View.OnClickListener {
        private C2CMerchantPageActivity.MerchantClickHandler presenter;

        public FollowClickListener setValue(C2CMerchantPageActivity.MerchantClickHandler value) {
            this.presenter = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.presenter.onClickFollow(view);
        }
    }
}

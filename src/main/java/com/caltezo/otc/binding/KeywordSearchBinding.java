/*
 * Binds a keyword search screen in which the keyword string flows both ways between the binding
 * and the search EditText, alongside a setup pass that installs the text watcher, top paddings and
 * recycler decorations. Setting the keyword marks bit 0x2 and requests a rebind, which writes the
 * text into the input. Typing in the input fires keywordListener, which calls setKeyword so the
 * variable follows the view. The setup work runs only when bit 0x4 is set, which happens through
 * invalidateAll, called from the constructor. Dirty bits are snapshotted and cleared inside
 * executeBindings under the instance lock.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.recycler.decoration.DecorationFactory;
import com.caltezo.core.recycler.util.RecyclerUtils;
import com.caltezo.core.util.ViewUtils;
import com.caltezo.otc.R;

public class KeywordSearchBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView clearButton;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final EditText searchInput;
    /**
     * Bits: 0x2 means keyword changed, and 0x4 means a full rebind that also reruns the setup
     * block.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // writes the edited text back into the keyword variable
    private InverseBindingListener keywordListener =
            new InverseBindingListener() {
                @Override
                public void onChange() {
                    // Reads the input's current text as a String and hands it to setKeyword, which
                    // marks 0x2 and queues a rebind that sets that text back on the input.
                    String searchInputAndroidxDatabindingAdapterEditTextGetTextViewSearchInput =
                            (String) TextViewBindingAdapter.getTextString(searchInput);
                    String javaLangObjectNull1 = keyword;
                    boolean ifObjectNotNull = false;
                    boolean viewDataBindingNullOld = false;
                    KeywordSearchBinding nameString = KeywordSearchBinding.this;
                    viewDataBindingNullOld = nameString != null;
                    ifObjectNotNull = viewDataBindingNullOld;
                    if (ifObjectNotNull) {

                        nameString.setKeyword((searchInputAndroidxDatabindingAdapterEditTextGetTextViewSearchInput));

                    }
                }
            };
    @NonNull
    public final TextView amountLimitTitle;
    @Nullable
    private boolean autoSearch;
    @Nullable
    private String keyword;

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView paymentTitle;
    @NonNull
    public final NestedScrollView scrollView;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 4 to 9 are found by id in a ten-slot array; indices 0 to 3 come from layout tags
        // instead.
        sViewsWithIds.put(R.id.content_layout, 4);
        sViewsWithIds.put(R.id.tv_section_amount_limit, 5);
        sViewsWithIds.put(R.id.tv_section_payment, 6);
        sViewsWithIds.put(R.id.btm_layout, 7);
        sViewsWithIds.put(R.id.btn_clear, 8);
        sViewsWithIds.put(com.ex99.R.id.btn_confirm, 9);
    }

    public KeywordSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.amountLimitTitle = (TextView) bindings[5];
        this.bottomLayout = (LinearLayout) bindings[7];
        this.clearButton = (TextView) bindings[8];
        this.confirmButton = (TextView) bindings[9];
        this.contentLayout = (LinearLayout) bindings[4];
        this.paymentTitle = (TextView) bindings[6];
        this.recyclerView = (RecyclerView) bindings[3];
        // These four views were located through their layout tags, so their tags are cleared after
        // they are stored.
        this.recyclerView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (NestedScrollView) bindings[1];
        this.scrollView.setTag(null);
        this.searchInput = (EditText) bindings[2];
        this.searchInput.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both masks in executeBindings (0x6 and 0x4), so a full invalidation
            // sets the text and also reruns the watcher, padding and decoration setup.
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
        // The keyword id accepts null, but the boolean id unboxes its value, so null there throws
        // NullPointerException; unknown ids return false.
        if (97 == variableId) {
            setAutoSearch((boolean) variable);
        } else if (5 == variableId) {
            setKeyword((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAutoSearch(boolean AutoSearch) {
        this.autoSearch = AutoSearch;
    }

    public void setKeyword(@Nullable String Keyword) {
        this.keyword = Keyword;
        synchronized (this) {
            // Worked case: setKeyword("abc") sets 0x2; 0x2 & 0x6 is nonzero, so the input receives
            // "abc", while 0x2 & 0x4 is zero, so the watcher, paddings and decorations are not
            // applied again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Nullable
    public String getKeyword() {
        return this.keyword;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, since the constructor passes 0 to the superclass, so
        // this always reports no change.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot then zero under the lock, so changes made while this pass runs are kept for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String keyword = this.keyword;

        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.searchInput, keyword);
        }
        if ((dirtyFlags & 0x4l) != 0) {

            // Registers keywordListener as the after-change hook with no before-change or
            // on-change callbacks, which is what pushes each edit of the input back into keyword.
            TextViewBindingAdapter.setTextWatcher(this.searchInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, keywordListener);

            // The root is padded by the status bar height and the scroll view by the toolbar
            // height, both taken from the root view's context.
            android.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.rootLayout, ViewUtils.getStatusBarHeight(getRoot().getContext()));
            // getDimension returns a float that the cast truncates, so a spacing of 7.5 pixels
            // becomes 7.
            int spacing = (int) (recyclerView.getResources().getDimension(R.dimen.common_widget_space));
            // Two decorations are added to the recycler, a grid spacing one built from 2 and the
            // truncated spacing, then one built from the context and 2.
            RecyclerUtils.applyDecoration(recyclerView, DecorationFactory.createGridDecoration(2, spacing));
            RecyclerUtils.applyDecoration(recyclerView, DecorationFactory.createWithContext(getRoot().getContext(), 2));
            android.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.scrollView, ViewUtils.getToolbarHeight(getRoot().getContext()));
        }
    }
}

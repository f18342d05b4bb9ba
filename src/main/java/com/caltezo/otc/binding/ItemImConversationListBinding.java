/*
 * The constructor maps the root and five child views onto fields. setItem keeps an EMConversation
 * and notifies id 58, but it sets no flag and requests no rebind. executeBindings writes nothing,
 * so the row changes only when other code sets the public views directly.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.R;
import com.caltezo.otc.chat.ui.UnreadNumView;
import com.hyphenate.chat.EMConversation;

/**
 * One conversation row: the initial of the counterparty, the name, the time and text of the last
 * message and the unread count. The row fills its texts in code; item (58) holds the conversation.
 */
public class ItemImConversationListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // All five children are found by id; only the root, at index 0, has its tag cleared.
        viewsWithIds.put(R.id.tv_surname, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_time, 3);
        viewsWithIds.put(R.id.tv_last_message, 4);
        viewsWithIds.put(R.id.unread_view, 5);
    }

    @NonNull
    public final TextView tvSurname;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvLastMessage;
    @NonNull
    public final UnreadNumView unreadView;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private EMConversation item;

    public ItemImConversationListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the root plus the five ids above; the casts assume these view types in the layout.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvSurname = (TextView) bindings[1];
        this.tvName = (TextView) bindings[2];
        this.tvTime = (TextView) bindings[3];
        this.tvLastMessage = (TextView) bindings[4];
        this.unreadView = (UnreadNumView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // With no dirty flags, invalidateAll only schedules a pass that has nothing to do.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since executeBindings never has work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 58 is the item id, matching the notifyPropertyChanged call in setItem; any other id
        // returns false.
        if (58 == variableId) {
            setItem((EMConversation) variable);
            return true;
        }
        return false;
    }

    public void setItem(@Nullable EMConversation item) {
        this.item = item;
        // Observers of id 58 hear of the change, but this call redraws no view.
        notifyPropertyChanged(58);
    }

    @Nullable
    public EMConversation getItem() {
        return item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from expressions: the row's texts are set by the list's binder.
    }
}

/*
 * Base for OK/Cancel dialogs. It labels the two BaseDialog buttons and sends each click first to
 * an overridable hook, then to an optional external listener. Subclasses supply the body through
 * buildContent.
 */
package com.caltezo.core.widget.dialog;

import android.content.Context;

import com.caltezo.core.R;

public abstract class ConfirmDialog extends BaseDialog {

    private ConfirmListener listener;

    public interface ConfirmListener {
        void onOk(ConfirmDialog dialog);
        void onCancel(ConfirmDialog dialog);
    }

    public ConfirmDialog(Context context) {
        super(context);
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);

        // For each button, the subclass hook runs before the listener, so any state the subclass
        // updates on a click is already set when the listener receives the dialog.
        setButtonClickListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onPositiveClick(BaseDialog dialog) {
                onOkClicked();
                if (listener != null) {
                    listener.onOk(ConfirmDialog.this);
                }
                return false;
            }

            @Override
            public boolean onNegativeClick(BaseDialog dialog) {
                onCancelClicked();
                if (listener != null) {
                    listener.onCancel(ConfirmDialog.this);
                }
                return false;
            }
        });
    }

    @Override
    protected void initContent() {
        // onContentReady runs after buildContent so that overrides can use whatever the subclass
        // has just built.
        buildContent();
        onContentReady();
    }

    protected void onContentReady() {
    }

    protected void onOkClicked() {
    }

    protected void onCancelClicked() {
    }

    protected abstract void buildContent();

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}

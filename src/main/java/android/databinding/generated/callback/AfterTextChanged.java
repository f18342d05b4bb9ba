/*
 * Forwards the KYC input view's after-text-changed callback to a binding. Each instance keeps the
 * listener and source id it was built with, and passes every call on to
 * _internalCallbackAfterTextChanged.
 */
package android.databinding.generated.callback;

/**
 * AfterTextChanged listener of a binding expression: reports the change to its binding with the
 * source id.
 */
public final class AfterTextChanged implements com.caltezo.kyc.common.databinding.AfterTextChanged {
    final Listener mListener;
    final int mSourceId;

    public AfterTextChanged(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void afterTextChanged(com.caltezo.kyc.customView.KycInputView callbackArg_0, android.text.Editable callbackArg_1) {
        // Passing mSourceId lets a single Listener serve several expressions and tell them apart.
        mListener._internalCallbackAfterTextChanged(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId, com.caltezo.kyc.customView.KycInputView callbackArg_0, android.text.Editable callbackArg_1);
    }
}

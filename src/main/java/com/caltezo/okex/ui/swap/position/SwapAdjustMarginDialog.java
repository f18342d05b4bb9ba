/*
 * A bottom-anchored dialog for adding margin to, or reducing margin on, one swap position.
 * setPosition must be called before the views are created, because binding, mode setup and the
 * margin request all read the position. The margin request fills availableMargin and
 * transferableMargin, which bound the input, fill the hint message and feed the preview. Every
 * edit runs onAmountChanged, which enables the commit button and recomputes the previewed flat
 * price for the adjusted margin. Commit passes the parsed amount, contract and side to the
 * listener and dismisses the dialog.
 */
package com.caltezo.okex.ui.swap.position;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.swap.SwapMarginInfoResp;
import com.caltezo.biz.bean.swap.SwapPositionBean;
import com.caltezo.biz.net.SwapApiService;
import com.caltezo.biz.swapconfig.SwapSettings;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.SpUtils;
import com.caltezo.okex.R;
import com.caltezo.okex.swap.manager.SwapCoinsManager;
import com.caltezo.requests.RequestManager;
import com.caltezo.rxutils.SubHelper;

public class SwapAdjustMarginDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener {
    
    /**
     * Callers get the typed amount together with the contract and side of the position that was
     * set.
     */
    public interface MarginAdjustListener {
        /*增加保证金*/
        void onAddMargin(double amount, String contract, int side);
        
        /*减少保证金*/
        void onReduceMargin(double amount, String contract, int side);
    }
    
    protected LinearLayout addMarginLayout;
    protected LinearLayout reduceMarginLayout;
    protected EditText marginInput;
    protected TextView availableMessageView;
    protected TextView flatPriceMessageView;
    /**
     * At most one of the two watchers is attached at a time. updateTextWatcher removes both before
     * attaching the one for the current mode.
     */
    protected SpUtils.DecimalWatcher addMarginTextWatcher;
    protected SpUtils.DecimalWatcher reduceMarginTextWatcher;
    
    protected MarginAdjustListener listener;
    
    private TextView commitButton;
    private SwapPositionBean position;
    /**
     * Read by nearly every method, so it decides which margin bounds the input, which messages
     * appear and whether the preview adds or subtracts.
     */
    private int mode = 0;//0:增加保证金，1：减少保证金
    /**
     * Both stay 0 until a successful response and are never negative. They are the add and reduce
     * limits.
     */
    double availableMargin = 0;
    double transferableMargin = 0;
    
    /**
     * The position is dereferenced as soon as views are bound, so it has to be set before the
     * dialog is shown.
     */
    public void setPosition(SwapPositionBean position) {
        this.position = position;
    }
    
    public void setListener(MarginAdjustListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /*从保存的状态重建时直接关闭*/
        if (savedInstanceState != null) {
            dismiss();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must run before content is added, and onCreateView runs before that
        // happens. The window is then made full width, zero padded and pinned to the bottom.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        
        window.getDecorView().setPadding(0, 0, 0, 0);
        
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        window.setAttributes(attr);
        
        View v = inflater.inflate(R.layout.dialog_futures_add_margin, container);
        bindViews(v);
        return v;
    }
    
    @Override
    public void onClick(View v) {
        // Tab clicks set the field before updateMode, because the helpers it calls read the field
        // rather than the parameter.
        switch (v.getId()) {
            
            case R.id.ll_add_margin:
                mode = 0;
                updateMode(mode);
                break;
            case R.id.ll_reduce_margin:
                mode = 1;
                updateMode(mode);
                break;
            case R.id.adjust_margin_commit:
                if (listener != null) {
                    // Empty or non-numeric text makes parseDouble throw. The exception is caught,
                    // the listener is not called and the dialog stays open.
                    try {
                        
                        if (mode == 0) {
                            listener.onAddMargin(Double.parseDouble(marginInput.getText().toString()), position.getContract(), position.getSide());
                        } else {
                            listener.onReduceMargin(Double.parseDouble(marginInput.getText().toString()), position.getContract(), position.getSide());
                        }
                        // Reached only after the listener returns normally.
                        getDialog().dismiss();
                    } catch (Exception e) {
                    
                    }
                }
                break;
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including the setText("") done on a mode switch, re-runs validation and the
        // preview.
        onAmountChanged();
    }
    
    protected void bindViews(View v) {
        addMarginLayout = v.findViewById(R.id.ll_add_margin);
        reduceMarginLayout = v.findViewById(R.id.ll_reduce_margin);
        marginInput = v.findViewById(R.id.add_margin);
        commitButton = v.findViewById(R.id.adjust_margin_commit);
        availableMessageView = v.findViewById(R.id.available_message);
        flatPriceMessageView = v.findViewById(R.id.flat_price_message);
        
        // Listeners are attached only after this first updateMode, so its setText("") fires no
        // callback; updateMode calls onAmountChanged itself.
        updateMode(mode);
        loadMarginInfo();
        
        addMarginLayout.setOnClickListener(this);
        reduceMarginLayout.setOnClickListener(this);
        marginInput.addTextChangedListener(this);
        commitButton.setOnClickListener(this);
        showKeyboardDelayed();
    }
    
    private void loadMarginInfo() {
        RequestManager.createService(SwapApiService.class).loadSwapMarginInfo(position.getContract(), position.getSide())
                .subscribe(new HttpCallback<BaseResp<SwapMarginInfoResp>>(this) {
                    @Override
                    public boolean onFail(HttpException exception) {
                        // On failure both margins stay 0, so the watcher from updateMode keeps 0
                        // as its upper bound.
                        return false;
                    }
                    
                    @Override
                    public boolean onResponse(BaseResp<SwapMarginInfoResp> response) {
                        if (response.code == 0 && response.data != null) {
                            
                            availableMargin = response.data.getAvailableMargin();
                            // Negative values are clamped, so -2.5 becomes 0 and neither the
                            // message nor the input limit drops below zero.
                            if (availableMargin < 0) {
                                availableMargin = 0;
                            }
                            transferableMargin = response.data.getTransferableMargin();
                            if (transferableMargin < 0) {
                                transferableMargin = 0;
                            }
                            
                            String coin = SwapCoinsManager.INSTANCE.querySymbolByContract(position.getContract());
                            int digits = SwapCoinsManager.INSTANCE.queryMaxSizeDigitWithContract(position.getContract());
                            Resources res = getResources();
                            String message = null;
                            // Uses the mode at the moment the response arrives, so the message
                            // matches a tab the user switched to while the request was in flight.
                            if (mode == 0) {//增加保证金
                                message = res.getString(R.string.futures_add_margin_available_message, coin, NumberFormatKt.limitFmtFloor(digits, availableMargin));
                            } else {
                                message = res.getString(R.string.futures_reduce_margin_available_message, coin, NumberFormatKt.limitFmtFloor(digits, transferableMargin));
                            }
                            
                            // The bounds have just changed, so the watcher is rebuilt before the
                            // preview is refreshed against the new limits.
                            updateTextWatcher();
                            availableMessageView.setText(message);
                            onAmountChanged();
                        }
                        return false;
                    }
                });
    }
    
    /**
     * The parameter shadows the field. Each caller passes the field, but the helpers below read
     * the field directly.
     */
    private void updateMode(int mode) {
        
        Resources res = getActivity().getResources();
        String coin = SwapCoinsManager.INSTANCE.querySymbolByContract(position.getContract());
        int digits = SwapCoinsManager.INSTANCE.queryMaxSizeDigitWithContract(position.getContract());
        
        if (mode == 0) {//增加保证金
            addMarginLayout.setSelected(true);
            reduceMarginLayout.setSelected(false);
            marginInput.setHint(R.string.futures_add_margin_hint);
            commitButton.setText(R.string.futures_open_position_add_margin);
            commitButton.setBackgroundResource(R.drawable.chart_settings_green_btn_4dp);
            
            availableMessageView.setText(res.getString(R.string.futures_add_margin_available_message, coin, NumberFormatKt.limitFmtFloor(digits, availableMargin)));
        } else {
            addMarginLayout.setSelected(false);
            reduceMarginLayout.setSelected(true);
            marginInput.setHint(R.string.futures_reduce_margin_hint);
            commitButton.setText(R.string.futures_open_position_reduce_margin);
            commitButton.setBackgroundResource(R.drawable.chart_settings_red_btn_4dp);
            
            availableMessageView.setText(res.getString(R.string.futures_reduce_margin_available_message, coin, NumberFormatKt.limitFmtFloor(digits, transferableMargin)));
        }
        
        // Clearing the input stops an amount typed for one mode from being submitted in the other.
        marginInput.setText("");
        updateTextWatcher();
        onAmountChanged();
    }
    
    /**
     * Both watchers are removed first. Otherwise switching modes, or a late response, would stack
     * watchers that have stale limits. The value returned by attachRangeWatcher is kept so it can
     * be removed next time.
     */
    private void updateTextWatcher() {
        int digits = SwapCoinsManager.INSTANCE.queryMaxSizeDigitWithContract(position.getContract());
        
        if (reduceMarginTextWatcher != null) {
            marginInput.removeTextChangedListener(reduceMarginTextWatcher);
        }
        if (addMarginTextWatcher != null) {
            marginInput.removeTextChangedListener(addMarginTextWatcher);
        }
        
        if (mode == 0) {
            addMarginTextWatcher = (SpUtils.DecimalWatcher) SpUtils.attachRangeWatcher(marginInput, digits, 0.0, availableMargin, NumberFormatKt.limitFmtFloor(digits, availableMargin));
        } else {
            reduceMarginTextWatcher = (SpUtils.DecimalWatcher) SpUtils.attachRangeWatcher(marginInput, digits, 0.0, transferableMargin, NumberFormatKt.limitFmtFloor(digits, transferableMargin));
        }
    }
    
    private void onAmountChanged() {
        // Empty text disables commit and previews the limit. "0" parses but leaves commit disabled
        // while previewing 0. "." throws and takes the same path as empty text.
        String inputStr = marginInput.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            commitButton.setEnabled(false);
            resetPreview();
        } else {
            try {
                double amount = Double.parseDouble(inputStr);
                commitButton.setEnabled(amount > 0);
                updateFlatPrice(amount);
            } catch (Exception ex) {
                commitButton.setEnabled(false);
                resetPreview();
            }
        }
    }
    
    private void resetPreview() {
        // With no usable amount, the preview shows the price after adding every available unit, or
        // removing every transferable one.
        switch (mode) {
            case 0:
                updateFlatPrice(availableMargin);
                break;
            case 1:
                updateFlatPrice(transferableMargin);
                break;
        }
        
    }
    
    private void updateFlatPrice(double amount) {
        // The adjusted margin, not the current one, goes into the formula: a margin of 1 with 0.3
        // reduced gives 0.7.
        double posMargin = position.getPosMargin();
        switch (mode) {
            case 0:
                posMargin += amount;
                break;
            case 1:
                posMargin -= amount;
                break;
        }
        double flat = calculateFlatPrice(position.getSide(), position
                .getPositionMarginRate(false), position.getSettlePrice(), posMargin, position
                .getUnitAmount(), position.getPosQty());
        flatPriceMessageView.setText(formatFlatPrice(flat));
    }
    
    /**
     * lastPrice receives the settle price. sign is +1 for side 1 and -1 otherwise. Example: side
     * 1, rate 0.005, price 10000, margin 1, unit 100, qty 10 gives 1.005 / (0.001 + 0.0001), about
     * 913.6.
     */
    private double calculateFlatPrice(int side, double maintenanceMarginRate, double lastPrice, double posMargin, double unitAmount, double posQty) {
        int sign = side == 1 ? 1 : -1;
        // With any other side, sign is -1. Rate 0.005, margin 1, unit 100, qty 10 and price 10000
        // give 0.995 / (-0.001 + 0.0001), which is negative.
        double price = (1. + sign * maintenanceMarginRate) / ((sign * posMargin) / (unitAmount * posQty) + 1. / lastPrice);
        // Non-positive results, such as the one above, are shown as 0.
        return price > 0 ? price : 0;
    }
    
    private String formatFlatPrice(double value) {
        Context context = getActivity().getApplicationContext();
        int settlementMode = SwapSettings.getSettlementMode();
        // With a nonzero settlement mode the price is scaled by the minimum trade amount: a
        // minimum of 0.01 turns 913.6 into 9.136.
        if (settlementMode != 0) {
            value *= SwapSettings.getMinTradeAmount();
        }
        
        String sym = SwapSettings.getSettlementSymbol();
        int digits = SwapCoinsManager.INSTANCE.queryMaxPriceDigitsWithContract(position.getContract());
        // The value is floored to the contract's price digits and prefixed with the settlement
        // symbol, then placed in the add or reduce message for the current mode.
        String flatPrice = sym + NumberFormatKt.limitFmtFloor(digits, value);
        
        return getResources().getString(mode == 0 ? R.string.futures_add_margin_flat_price_message : R.string.futures_reduce_margin_flat_price_message, flatPrice);
    }
    
    private void showKeyboardDelayed() {
        /*延迟显示*/
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) marginInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(marginInput, 0);
            }
        }, 100);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unsubscribes the work registered under this dialog, so a margin response arriving after
        // dismissal does not update views that are gone.
        SubHelper.unsubscribe(this);
    }
}

/*
 * Adds margin to, or takes it from, a position and shows the liquidation price that would follow.
 * onCreateView leads to bindViews, which computes the transferable margin once, draws the current
 * mode and starts loading the free balance. The loaded balance fills availableMargin and redraws
 * the mode. Each edit of the amount runs onAmountChanged, which enables the commit button and
 * recomputes the liquidation price. A commit hands the amount to the listener by mode and closes
 * the dialog. The mode, both limits and the range watcher are state shared by these steps.
 */
package com.caltezo.okex.ui.futures.position;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.biz.bean.futures.FutureUserInfoRequest;
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp;
import com.caltezo.biz.futures.config.FuturesContractHelper;
import com.caltezo.biz.net.ApiService;
import com.caltezo.core.base.BaseDialogFragment;
import com.caltezo.core.ktx.NumberFormatKt;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.util.SpUtils;
import com.caltezo.okex.R;
import com.caltezo.okex.ui.futures.position.v2.PositionInfo;
import com.caltezo.requests.RequestManager;
import com.caltezo.rxutils.SubHelper;

/**
 * Bottom dialog to add margin to, or take margin from, one delivery futures position, with the
 * liquidation price the position would have afterwards. What can be added is the coin's free
 * balance; what can be taken is the margin above the position's initial margin. setPosition,
 * setSymbol and setPrice must be called before it is shown.
 */
public class FuturesAddMarginDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener {

    /**
     * Called only on commit, with the parsed amount, which is then greater than 0; the dialog
     * dismisses itself right after the call.
     */
    public interface OnAddMarginListener {
        void onAddMargin(double margin);

        void onReduceMargin(double margin);
    }

    private View addMarginLayout;
    private View reduceMarginLayout;
    private EditText marginInput;
    private TextView availableMessageView;
    private TextView flatPriceMessageView;
    private TextView commitButton;
    /**
     * The watcher attached for the current limit. It is kept so updateMode can remove it before
     * attaching one for the new limit. Without the removal, each mode switch would leave an
     * earlier watcher on the field.
     */
    private TextWatcher rangeWatcher;

    private OnAddMarginListener listener;
    private PositionInfo position;
    private String symbol = "";
    private double price;
    private String marginMode;
    private Context context;
    /** 0 adds margin, 1 reduces it. */
    private int mode = 0;
    private double availableMargin = 0;
    /**
     * Computed once in bindViews from the holding, the price and the symbol, so it does not follow
     * later price changes.
     */
    private double transferableMargin = 0;

    public void setPosition(PositionInfo position) {
        this.position = position;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /** The last price of the contract, in USD. */
    public void setPrice(String price) {
        try {
            this.price = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            // Unparsable text leaves price at 0. computeTransferable then falls back to the
            // holding's margin, and showFlatPrice shows no price.
            this.price = 0;
        }
    }

    /** The account's liquidation model ("1" is the tiered one). */
    public void setMarginMode(String marginMode) {
        this.marginMode = marginMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAddMarginListener(OnAddMarginListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The position and listener are not kept across a recreation, so nothing is shown then.
        if (savedInstanceState != null || position == null) return null;
        // requestFeature must run before the dialog's content is set, which a DialogFragment does
        // after onCreateView returns.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Without the decor padding, the MATCH_PARENT width would still leave a gap at the screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.dialog_futures_add_margin, container);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView returned null after a recreation or without a position, so the empty dialog
        // closes instead of staying on screen.
        if (getView() == null) {
            dismissAllowingStateLoss();
        }
    }

    private void bindViews(View view) {
        addMarginLayout = view.findViewById(R.id.ll_add_margin);
        reduceMarginLayout = view.findViewById(R.id.ll_reduce_margin);
        marginInput = view.findViewById(R.id.add_margin);
        availableMessageView = view.findViewById(R.id.available_message);
        flatPriceMessageView = view.findViewById(R.id.flat_price_message);
        commitButton = view.findViewById(R.id.adjust_margin_commit);
        // Computed before updateMode, which reads it as the limit of the reduce mode.
        transferableMargin = computeTransferable();
        updateMode();
        // Until the answer comes, the add mode shows and allows a limit of 0.
        loadAvailable();
        addMarginLayout.setOnClickListener(this);
        reduceMarginLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        marginInput.addTextChangedListener(this);
    }

    /** The free balance of the coin, from the futures user info. */
    private void loadAvailable() {
        RequestManager.createService(ApiService.class).loadFutureUserInfo(symbol)
                .subscribe(new HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this) {
                    @Override
                    public boolean onFail(HttpException e) {
                        return false;
                    }

                    @Override
                    public boolean onResponse(BaseResp<FutureUserInfoRequest.FutureUserInfoRes> resp) {
                        // The answer may come after the view is gone, and updateMode touches the
                        // views. On failure or a non-zero code, availableMargin stays 0.
                        if (resp != null && resp.code == 0 && resp.data != null && getView() != null) {
                            for (FutureUserInfoRequest.UserFutureBalance balance : resp.data.userFuturesBalance) {
                                if (symbol.equals(balance.symbol)) {
                                    // If several balances carry the symbol, the last one wins. A
                                    // negative balance becomes a limit of 0.
                                    availableMargin = Math.max(0, balance.availableOpen);
                                }
                            }
                            // Redraws in either mode, which also refreshes the range watcher with
                            // the loaded limit.
                            updateMode();
                        }
                        return false;
                    }
                });
    }

    /** The margin above the initial margin of the position: qty x unit amount / (price x leverage). */
    private double computeTransferable() {
        NewFuturesHoldingResp.Holding holding = position.getDetail();
        if (holding == null) return 0;
        double margin = parse(holding.margin);
        double qty = parse(holding.qty);
        double leverage = parse(holding.leverage);
        double unitAmount = FuturesContractHelper.getInstance().getUnitAmountBySymbol(symbol);
        // Example: qty 10, unit amount 100, price 50000 and leverage 10 give 10 x 100 / (50000 x
        // 10) = 0.002. With margin 0.005, 0.003 can be taken. Without a price or a leverage, the
        // initial margin equals the margin, so nothing can be taken.
        double initial = (price > 0 && leverage > 0) ? qty * unitAmount / (price * leverage) : margin;
        // Negative when the margin is under the initial margin, so it is clamped to 0.
        return Math.max(0, margin - initial);
    }

    private void updateMode() {
        String coin = FuturesContractHelper.getInstance().getSymbolDisplay(symbol);
        int digits = FuturesContractHelper.getInstance().getSizeDigit(symbol);
        addMarginLayout.setSelected(mode == 0);
        reduceMarginLayout.setSelected(mode == 1);
        // The add mode is bounded by the free balance and the reduce mode by the transferable
        // margin.
        double limit = mode == 0 ? availableMargin : transferableMargin;
        String limitText = NumberFormatKt.limitFmtFloor(digits, limit);
        if (mode == 0) {
            marginInput.setHint(R.string.futures_add_margin_hint);
            commitButton.setText(R.string.futures_open_position_add_margin);
            commitButton.setBackgroundResource(R.drawable.futures_btn_long_bg);
            availableMessageView.setText(getResources().getString(R.string.futures_add_margin_available_message, coin, limitText));
        } else {
            marginInput.setHint(R.string.futures_reduce_margin_hint);
            commitButton.setText(R.string.futures_open_position_reduce_margin);
            commitButton.setBackgroundResource(R.drawable.futures_btn_short_bg);
            availableMessageView.setText(getResources().getString(R.string.futures_reduce_margin_available_message, coin, limitText));
        }
        // An entry over the limit is replaced by the limit.
        if (rangeWatcher != null) {
            // Detached first so only the newest limit is enforced.
            marginInput.removeTextChangedListener(rangeWatcher);
        }
        rangeWatcher = SpUtils.attachRangeWatcher(marginInput, digits, 0.0, limit, limitText);
        // Swapping the watcher does not change the text, so the button and the liquidation price
        // are refreshed here for the new mode.
        onAmountChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_add_margin || id == R.id.ll_reduce_margin) {
            int newMode = id == R.id.ll_add_margin ? 0 : 1;
            // Tapping the mode already chosen keeps the amount typed.
            if (newMode != mode) {
                mode = newMode;
                // The mode is set before this clear, so the text change it fires is already
                // handled in the new mode.
                marginInput.setText("");
                updateMode();
            }
        } else if (id == R.id.adjust_margin_commit && listener != null) {
            double amount = parse(marginInput.getText().toString());
            // A zero or unparsable amount does nothing and the dialog stays open.
            if (amount > 0) {
                if (mode == 0) {
                    listener.onAddMargin(amount);
                } else {
                    listener.onReduceMargin(amount);
                }
                dismissAllowingStateLoss();
            }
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
        // Also runs after edits the range watcher makes itself.
        onAmountChanged();
    }

    private void onAmountChanged() {
        String text = marginInput.getText().toString();
        double amount = parse(text);
        // Text such as "0" or "." parses to 0 and keeps the button disabled.
        commitButton.setEnabled(!TextUtils.isEmpty(text) && amount > 0);
        showFlatPrice(amount);
    }

    /**
     * The liquidation price once the margin changed: (1 + k x maintenance ratio) / (k x margin /
     * (unit amount x qty) + 1 / price), k +1 for long and -1 for short.
     */
    private void showFlatPrice(double amount) {
        NewFuturesHoldingResp.Holding holding = position.getDetail();
        // Without a holding or a price, the message is blanked rather than showing a wrong figure.
        if (holding == null || price <= 0) {
            flatPriceMessageView.setText("");
            return;
        }
        // The margin the position would have after the change; a reduce subtracts the amount.
        double margin = parse(holding.margin) + (mode == 0 ? amount : -amount);
        double qty = parse(holding.qty);
        double unitAmount = FuturesContractHelper.getInstance().getUnitAmountBySymbol(symbol);
        // Side 1 counts as long; any other side counts as short.
        int k = position.getSide() == 1 ? 1 : -1;
        double flat = 0;
        if (qty > 0 && unitAmount > 0) {
            // Example, long: maintenance ratio 0.005, margin 0.01, unit amount 100, qty 10, price
            // 50000. The result is 1.005 / (0.01 / 1000 + 1 / 50000) = 1.005 / 0.00003 = 33500. A
            // short with the same figures gives 0.995 / (−0.00001 + 0.00002) = 99500.
            flat = (1. + k * parse(holding.maintainenceRatio)) / ((k * margin) / (unitAmount * qty) + 1. / price);
        }
        int digits = FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(symbol);
        // A negative result, which a large short margin can produce, is shown as 0.
        String flatPrice = FuturesContractHelper.getInstance().getNativeCurrencyMark() + NumberFormatKt.limitFmtFloor(digits, Math.max(0, flat));
        flatPriceMessageView.setText(getResources().getString(mode == 0
                ? R.string.futures_add_margin_flat_price_message : R.string.futures_reduce_margin_flat_price_message, flatPrice));
    }

    /**
     * Null, empty and non-numeric text all give 0.
     */
    private static double parse(String text) {
        try {
            return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unsubscribes what was registered under this dialog, which the HttpCallback in
        // loadAvailable was created with.
        SubHelper.unsubscribe(this);
    }
}
